/*
 * Gives typed access to the classes and properties of a phenotype ontology that is read from a
 * file. The constructor passes the file to Onto. The loadEntities override fills each CLS_, OPR_,
 * DPR_ and APR_ field by asking Onto for the entity of a given short name. Every such field stays
 * null until loadEntities has run, so code reading them depends on Onto having called it first.
 */
package org.fenmeren.phenoman.onto;

import de.norvonex.onto_api.Onto;

import java.io.File;

import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectProperty;

/**
 * The phenotype ontology stored in one file: its core classes (CLS_, with their names in CLSn_),
 * its object, data and annotation properties. Its iri and ns come from the loaded ontology.
 */
public class COP extends Onto {

	/**
	 * Short class names in the ontology. loadEntities reads each CLSn_ field to obtain the CLS_
	 * field with the same suffix, so editing one of these strings changes which class that field
	 * refers to.
	 */
	public String CLSn_PHENOTYPE = "Phenotype";
	public String CLSn_PHENOTYPE_CATEGORY = "Phenotype_Category";
	public String CLSn_PHENOTYPE_CLASS = "Phenotype_Class";
	public String CLSn_SINGLE_PHENOTYPE = "Single_Phenotype";
	public String CLSn_COMPLEX_PHENOTYPE = "Complex_Phenotype";
	public String CLSn_BOOLEAN_PHENOTYPE = "Boolean_Phenotype";
	public String CLSn_CALCULATION_PHENOTYPE = "Calculation_Phenotype";
	public String CLSn_ABSTRACT_SINGLE_PHENOTYPE = "Abstract_Single_Phenotype";
	public String CLSn_ABSTRACT_BOOLEAN_PHENOTYPE = "Abstract_Boolean_Phenotype";
	public String CLSn_ABSTRACT_CALCULATION_PHENOTYPE = "Abstract_Calculation_Phenotype";
	public String CLSn_RESTRICTED_SINGLE_PHENOTYPE = "Restricted_Single_Phenotype";
	public String CLSn_RESTRICTED_BOOLEAN_PHENOTYPE = "Restricted_Boolean_Phenotype";
	public String CLSn_RESTRICTED_CALCULATION_PHENOTYPE = "Restricted_Calculation_Phenotype";

	/**
	 * Class handles assigned in loadEntities from the CLSn_ names above.
	 */
	public OWLClass CLS_PHENOTYPE;
	public OWLClass CLS_PHENOTYPE_CATEGORY;
	public OWLClass CLS_PHENOTYPE_CLASS;
	public OWLClass CLS_SINGLE_PHENOTYPE;
	public OWLClass CLS_COMPLEX_PHENOTYPE;
	public OWLClass CLS_BOOLEAN_PHENOTYPE;
	public OWLClass CLS_CALCULATION_PHENOTYPE;
	public OWLClass CLS_ABSTRACT_SINGLE_PHENOTYPE;
	public OWLClass CLS_ABSTRACT_BOOLEAN_PHENOTYPE;
	public OWLClass CLS_ABSTRACT_CALCULATION_PHENOTYPE;
	public OWLClass CLS_RESTRICTED_SINGLE_PHENOTYPE;
	public OWLClass CLS_RESTRICTED_BOOLEAN_PHENOTYPE;
	public OWLClass CLS_RESTRICTED_CALCULATION_PHENOTYPE;

	public OWLObjectProperty OPR_HAS_PART;

	public OWLDataProperty DPR_HAS_VALUE;

	/**
	 * Annotation property handles. Several field names differ from the entity names they are bound
	 * to; loadEntities holds the actual names.
	 */
	public OWLAnnotationProperty APR_PHENOTYPE;
	public OWLAnnotationProperty APR_CATEGORY;
	public OWLAnnotationProperty APR_RELATED_CONCEPT;
	public OWLAnnotationProperty APR_DATATYPE_TEXT;
	public OWLAnnotationProperty APR_SCORE;
	public OWLAnnotationProperty APR_FORMULA;
	public OWLAnnotationProperty APR_VARIABLE;
	public OWLAnnotationProperty APR_UNIT;
	public OWLAnnotationProperty APR_TITLE;
	public OWLAnnotationProperty APR_ALIAS;
	public OWLAnnotationProperty APR_LABEL;
	public OWLAnnotationProperty APR_DESCRIPTION;
	public OWLAnnotationProperty APR_GENERATED_TITLE;

	public COP(File file) {
		super(file);
	}

	/**
	 * Obtains every handle by name through Onto's getters. Unlike the classes, the property names
	 * are literals here, so renaming a property in the ontology means editing the string in this
	 * method.
	 */
	@Override
	protected void loadEntities() {
		CLS_PHENOTYPE = getClass(CLSn_PHENOTYPE);
		CLS_PHENOTYPE_CATEGORY = getClass(CLSn_PHENOTYPE_CATEGORY);
		CLS_PHENOTYPE_CLASS = getClass(CLSn_PHENOTYPE_CLASS);
		CLS_SINGLE_PHENOTYPE = getClass(CLSn_SINGLE_PHENOTYPE);
		CLS_COMPLEX_PHENOTYPE = getClass(CLSn_COMPLEX_PHENOTYPE);
		CLS_BOOLEAN_PHENOTYPE = getClass(CLSn_BOOLEAN_PHENOTYPE);
		CLS_CALCULATION_PHENOTYPE = getClass(CLSn_CALCULATION_PHENOTYPE);
		CLS_ABSTRACT_SINGLE_PHENOTYPE = getClass(CLSn_ABSTRACT_SINGLE_PHENOTYPE);
		CLS_ABSTRACT_BOOLEAN_PHENOTYPE = getClass(CLSn_ABSTRACT_BOOLEAN_PHENOTYPE);
		CLS_ABSTRACT_CALCULATION_PHENOTYPE = getClass(CLSn_ABSTRACT_CALCULATION_PHENOTYPE);
		CLS_RESTRICTED_SINGLE_PHENOTYPE = getClass(CLSn_RESTRICTED_SINGLE_PHENOTYPE);
		CLS_RESTRICTED_BOOLEAN_PHENOTYPE = getClass(CLSn_RESTRICTED_BOOLEAN_PHENOTYPE);
		CLS_RESTRICTED_CALCULATION_PHENOTYPE = getClass(CLSn_RESTRICTED_CALCULATION_PHENOTYPE);

		OPR_HAS_PART = getObjectProperty("has_part");

		DPR_HAS_VALUE = getDataProperty("has_value");

		APR_PHENOTYPE = getAnnotationProperty("phenotype");
		APR_CATEGORY = getAnnotationProperty("category");
		APR_RELATED_CONCEPT = getAnnotationProperty("related_concept");
		// The field is APR_DATATYPE_TEXT, but the property it is bound to is named "datatype".
		APR_DATATYPE_TEXT = getAnnotationProperty("datatype");
		APR_SCORE = getAnnotationProperty("score");
		APR_FORMULA = getAnnotationProperty("formula");
		APR_VARIABLE = getAnnotationProperty("variable");
		APR_UNIT = getAnnotationProperty("unit");
		// APR_TITLE and APR_ALIAS are bound to "phenotype_title" and "phenotype_alias", not to
		// "title" and "alias".
		APR_TITLE = getAnnotationProperty("phenotype_title");
		APR_ALIAS = getAnnotationProperty("phenotype_alias");
		APR_LABEL = getAnnotationProperty("label");
		APR_DESCRIPTION = getAnnotationProperty("description");
		APR_GENERATED_TITLE = getAnnotationProperty("generated_title");
	}
}
