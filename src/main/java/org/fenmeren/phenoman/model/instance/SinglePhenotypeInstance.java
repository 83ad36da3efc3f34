package org.fenmeren.phenoman.model.instance;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One value of a patient: an instance of a restricted phenotype, or of an abstract one with its
 * observed value. Its name is unique, as it names the individual in the ontology.
 */
public class SinglePhenotypeInstance {

	// a restricted phenotype's name: the abstract name, then facets with limits or _e_ and a value
	private static final Pattern RESTRICTED_NAME = Pattern.compile("(.+?)(?:(?:_(?:ge|g|le|l)_-?\\d+_\\d+(?:E\\d+)?)+|_e_.+)");

	private String name;
	private String abstractPhenotypeName;
	private String restrictedPhenotypeName;
	private Boolean booleanValue;
	private String stringValue;
	private Integer integerValue;
	private Double doubleValue;
	private Date dateValue;

	/**
	 * An instance of the restricted phenotype rpName; its abstract phenotype's name is read off
	 * rpName by the naming rule of restricted phenotypes.
	 */
	public SinglePhenotypeInstance(String rpName) {
		this.restrictedPhenotypeName = rpName;
		Matcher m = RESTRICTED_NAME.matcher(rpName);
		this.abstractPhenotypeName = m.matches() ? m.group(1) : rpName;
		this.name = uniqueName(rpName);
	}

	public SinglePhenotypeInstance(String apName, double value) {
		this.abstractPhenotypeName = apName;
		this.name = uniqueName(apName);
		this.doubleValue = value;
	}

	public SinglePhenotypeInstance(String apName, String value) {
		this.abstractPhenotypeName = apName;
		this.name = uniqueName(apName);
		this.stringValue = value;
	}

	public SinglePhenotypeInstance(String apName, boolean value) {
		this.abstractPhenotypeName = apName;
		this.name = uniqueName(apName);
		this.booleanValue = value;
	}

	static String uniqueName(String phenotypeName) {
		return phenotypeName + "_" + UUID.randomUUID().toString().replace("-", "");
	}

	public String getName() {
		return name;
	}

	public String getAbstractPhenotypeName() {
		return abstractPhenotypeName;
	}

	public String getRestrictedPhenotypeName() {
		return restrictedPhenotypeName;
	}

	public boolean isRestricted() {
		return restrictedPhenotypeName != null;
	}

	public boolean hasBooleanValue() {
		return booleanValue != null;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public boolean hasStringValue() {
		return stringValue != null;
	}

	public String getStringValue() {
		return stringValue;
	}

	public boolean hasIntegerValue() {
		return integerValue != null;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public boolean hasDoubleValue() {
		return doubleValue != null;
	}

	public Double getDoubleValue() {
		return doubleValue;
	}

	public boolean hasDateValue() {
		return dateValue != null;
	}

	public Date getDateValue() {
		return dateValue;
	}
}
