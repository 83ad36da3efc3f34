package org.fenmeren.phenoman.model.phenotype.top_level;

import org.semanticweb.owlapi.vocab.OWLFacet;

/**
 * The values a restricted phenotype admits: numeric facets with their limits, an enumeration of
 * strings, or one boolean value.
 */
public class PhenotypeRange {

	private OWLFacet[] facets;
	private Double[] limits;
	private String[] values;
	private Boolean booleanValue;

	public PhenotypeRange(OWLFacet[] facets, Double[] limits) {
		this.facets = facets;
		this.limits = limits;
	}

	public PhenotypeRange(String[] values) {
		this.values = values;
	}

	public PhenotypeRange(boolean value) {
		this.booleanValue = value;
	}

	public OWLFacet[] getFacets() {
		return facets;
	}

	public Double[] getLimits() {
		return limits;
	}

	public String[] getValues() {
		return values;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	/**
	 * The suffix of a restricted phenotype's name: each facet as ge, g, le or l followed by its
	 * limit, its point written as an underscore, or _e_ before each enumerated or boolean value,
	 * with every run of characters other than letters and digits made one underscore.
	 */
	public String toNameSuffix() {
		StringBuilder sb = new StringBuilder();
		if (facets != null) {
			for (int i = 0; i < facets.length; i++) {
				sb.append('_').append(facetAbbreviation(facets[i])).append('_').append(limits[i].toString().replace('.', '_'));
			}
		} else if (values != null) {
			for (String v : values) {
				sb.append("_e_").append(underscore(v));
			}
		} else {
			sb.append("_e_").append(booleanValue);
		}
		return sb.toString();
	}

	/**
	 * A readable form, e.g. "&gt;= 1.2, &lt; 2.0" or "= Confused, disoriented".
	 */
	public String toText() {
		if (facets != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < facets.length; i++) {
				sb.append(i > 0 ? ", " : "").append(facets[i].getSymbolicForm()).append(' ').append(limits[i]);
			}
			return sb.toString();
		}
		return "= " + (values != null ? String.join(", ", values) : booleanValue.toString());
	}

	public static String underscore(String text) {
		return text.replaceAll("[^\\p{L}\\p{N}]+", "_");
	}

	private static String facetAbbreviation(OWLFacet facet) {
		switch (facet) {
		case MIN_INCLUSIVE: return "ge";
		case MIN_EXCLUSIVE: return "g";
		case MAX_INCLUSIVE: return "le";
		case MAX_EXCLUSIVE: return "l";
		default: return facet.getShortForm();
		}
	}
}
