/*
 * Builds a SOFA score ontology in one run of main, with PhenotypeOntologyManager holding every
 * definition and its PhenotypeFactory creating them. Categories come first, then abstract single
 * phenotypes (lab values, drug doses, responses, ventilation), each followed by restricted
 * phenotypes that split its values into ranges or fixed values. Boolean score phenotypes map those
 * restricted phenotypes, named inside expression strings, to point scores, and two calculation
 * phenotypes add the scores up into GCS Score and SOFA Score. Names are created with spaces and
 * referred to later in underscored form, and each name is added before any string refers to it.
 * The final call writes everything out.
 */
package org.fenmeren.phenoman;

import org.fenmeren.phenoman.exception.WrongPhenotypeTypeException;
import org.fenmeren.phenoman.man.PhenotypeOntologyManager;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.PhenotypeFactory;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.semanticweb.owlapi.vocab.OWL2Datatype;
import org.semanticweb.owlapi.vocab.OWLFacet;

/**
 * Has no fields or other methods, so all state lives in the manager created in main.
 */
public class SOFAGen
{
	/**
	 * WrongPhenotypeTypeException is declared rather than caught, so if the manager or factory
	 * throws it, main ends before the write call at the end is reached.
	 */
	public static void main(String[] args) throws WrongPhenotypeTypeException
	{
		PhenotypeOntologyManager man = new PhenotypeOntologyManager(
				"ONTO/SOFA_NEW.owl", true);
		// The factory comes from the same manager that later stores the phenotypes, and every
		// object below is created by it and handed back to that manager with the matching add
		// method.
		PhenotypeFactory pf = man.getPhenotypeFactory();

		// Single-word category names such as Laboratory and Medication are the same with or
		// without underscores, so phenotypes below pass them unchanged.
		man.addPhenotypeCategory(pf.createCategory("Laboratory"));
		man.addPhenotypeCategory(pf.createCategory("Medication"));

		man.addPhenotypeCategory(pf.createCategory("Nervous System"));
		// "Nervous_System" is the underscored form of the category added just above, so it
		// exists first. The two spellings must be kept in step.
		man.addPhenotypeCategory(pf.createCategory("Response"),
				"Nervous_System");

		// Phenotypes refer to this category as "Respiratory_System", the underscored form, for
		// mechanical ventilation and PaO2 FiO2 further down.
		man.addPhenotypeCategory(pf.createCategory("Respiratory System"));

		man.addPhenotypeCategory(pf.createCategory("Score System"));
		// "Score_System" refers to the category added above, so GCS and SOFA become its
		// children.
		man.addPhenotypeCategory(pf.createCategory("GCS"), "Score_System");
		man.addPhenotypeCategory(pf.createCategory("SOFA"), "Score_System");

		// Lab
		AbstractSinglePhenotype creatinine = pf.createAbstractSinglePhenotype(
				"Creatinine", OWL2Datatype.XSD_DOUBLE, "Laboratory");
		// Units are set before the add call and only on the double phenotypes; the string and
		// boolean phenotypes below get none.
		creatinine.setUnit("mumol/l");
		man.addAbstractSinglePhenotype(creatinine);

		// The facet array and the bound array pair up by position, so MIN_INCLUSIVE takes 1.2 and
		// MAX_EXCLUSIVE takes 2.0, giving the range [1.2, 2.0). Each restricted phenotype names
		// its abstract, "Creatinine", which is added just above.
		RestrictedSinglePhenotype creatinineR1 = pf
				.createRestrictedSinglePhenotype("Creatinine",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_EXCLUSIVE }, new Double[] { 1.2, 2.0 }));
		man.addRestrictedSinglePhenotype(creatinineR1);

		// Neighbouring ranges share a bound that is exclusive below and inclusive above, so a
		// creatinine of 2.0 matches only this range and not the first. Together the four ranges
		// cover 1.2 and up without overlap; values below 1.2 match none.
		RestrictedSinglePhenotype creatinineR2 = pf
				.createRestrictedSinglePhenotype("Creatinine",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_EXCLUSIVE }, new Double[] { 2.0, 3.5 }));
		man.addRestrictedSinglePhenotype(creatinineR2);

		RestrictedSinglePhenotype creatinineR3 = pf
				.createRestrictedSinglePhenotype("Creatinine",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_EXCLUSIVE }, new Double[] { 3.5, 5.0 }));
		man.addRestrictedSinglePhenotype(creatinineR3);

		// With only a MIN_INCLUSIVE facet the range has no upper end, so it matches every value of
		// 5.0 or more.
		RestrictedSinglePhenotype creatinineR4 = pf
				.createRestrictedSinglePhenotype("Creatinine",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE },
								new Double[] { 5.0 }));
		man.addRestrictedSinglePhenotype(creatinineR4);

		// Lab
		AbstractSinglePhenotype bili = pf.createAbstractSinglePhenotype(
				"Bilirubin", OWL2Datatype.XSD_DOUBLE, "Laboratory");
		bili.setUnit("mumol/l");
		man.addAbstractSinglePhenotype(bili);

		// Bilirubin uses the same pattern with bounds 1.2, 2.0, 6.0 and 12.0. For example, 6.0
		// falls in [6.0, 12.0) and not in [2.0, 6.0), and anything below 1.2 matches no range.
		RestrictedSinglePhenotype biliR1 = pf.createRestrictedSinglePhenotype(
				"Bilirubin", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 1.2, 2.0 }));
		man.addRestrictedSinglePhenotype(biliR1);

		RestrictedSinglePhenotype biliR2 = pf.createRestrictedSinglePhenotype(
				"Bilirubin", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 2.0, 6.0 }));
		man.addRestrictedSinglePhenotype(biliR2);

		RestrictedSinglePhenotype biliR3 = pf.createRestrictedSinglePhenotype(
				"Bilirubin", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 6.0, 12.0 }));
		man.addRestrictedSinglePhenotype(biliR3);

		RestrictedSinglePhenotype biliR4 = pf.createRestrictedSinglePhenotype(
				"Bilirubin", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE },
						new Double[] { 12.0 }));
		man.addRestrictedSinglePhenotype(biliR4);

		// Med
		AbstractSinglePhenotype dob = pf.createAbstractSinglePhenotype(
				"Dobutamine", OWL2Datatype.XSD_DOUBLE, "Medication");
		// Dobutamine gets a unit but no restricted ranges. Cardiovascular score 2 names it by its
		// abstract name "Dobutamine" instead of by a range name.
		dob.setUnit("mug/kg/min");
		man.addAbstractSinglePhenotype(dob);

		// Med
		AbstractSinglePhenotype dop = pf.createAbstractSinglePhenotype(
				"Dopamine", OWL2Datatype.XSD_DOUBLE, "Medication");
		dop.setUnit("mug/kg/min");
		man.addAbstractSinglePhenotype(dop);

		// Dopamine puts its bounds on the other side: upper ends inclusive, lower ends exclusive.
		// So 5.0 falls in this first range (at most 5.0), 15.0 in the second, (5.0, 15.0], and
		// anything above 15.0 in the third. The generated names follow with le and g, as in
		// "Dopamine_g_5_0_le_15_0".
		RestrictedSinglePhenotype dopR1 = pf.createRestrictedSinglePhenotype(
				"Dopamine",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_INCLUSIVE },
						new Double[] { 5.0 }));
		man.addRestrictedSinglePhenotype(dopR1);

		RestrictedSinglePhenotype dopR2 = pf.createRestrictedSinglePhenotype(
				"Dopamine",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE,
						OWLFacet.MAX_INCLUSIVE }, new Double[] { 5.0, 15.0 }));
		man.addRestrictedSinglePhenotype(dopR2);

		RestrictedSinglePhenotype dopR3 = pf.createRestrictedSinglePhenotype(
				"Dopamine",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE },
						new Double[] { 15.0 }));
		man.addRestrictedSinglePhenotype(dopR3);

		// Med
		AbstractSinglePhenotype epi = pf.createAbstractSinglePhenotype(
				"Epinephrine", OWL2Datatype.XSD_DOUBLE, "Medication");
		epi.setUnit("mug/kg/min");
		man.addAbstractSinglePhenotype(epi);

		// 0.1 itself falls in the lower bin because that bin's bound is inclusive. Norepinephrine
		// further down uses the same split.
		RestrictedSinglePhenotype epiR1 = pf.createRestrictedSinglePhenotype(
				"Epinephrine", new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_INCLUSIVE },
						new Double[] { 0.1 }));
		man.addRestrictedSinglePhenotype(epiR1);

		RestrictedSinglePhenotype epiR2 = pf.createRestrictedSinglePhenotype(
				"Epinephrine", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE },
						new Double[] { 0.1 }));
		man.addRestrictedSinglePhenotype(epiR2);

		// Res
		AbstractSinglePhenotype er = pf.createAbstractSinglePhenotype(
				"Eye Response", OWL2Datatype.XSD_STRING, "Response");
		// String phenotypes take no unit. This one is created as "Eye Response" and its restricted
		// phenotypes refer to it as "Eye_Response".
		man.addAbstractSinglePhenotype(er);

		// Each restricted string phenotype allows one value. Expressions name it by the abstract
		// name, then "_e_", then the value with spaces as underscores, so this one is
		// "Eye_Response_e_Does_not_open_eyes", which eye score 1 uses.
		RestrictedSinglePhenotype erR1 = pf.createRestrictedSinglePhenotype(
				"Eye_Response",
				new PhenotypeRange(new String[] { "Does not open eyes" }));
		man.addRestrictedSinglePhenotype(erR1);

		RestrictedSinglePhenotype erR2 = pf.createRestrictedSinglePhenotype(
				"Eye_Response", new PhenotypeRange(new String[] {
						"Opens eyes in response to painful stimuli" }));
		man.addRestrictedSinglePhenotype(erR2);

		RestrictedSinglePhenotype erR3 = pf.createRestrictedSinglePhenotype(
				"Eye_Response",
				new PhenotypeRange(new String[] { "Opens eyes in response to voice" }));
		man.addRestrictedSinglePhenotype(erR3);

		RestrictedSinglePhenotype erR4 = pf.createRestrictedSinglePhenotype(
				"Eye_Response",
				new PhenotypeRange(new String[] { "Opens eyes spontaneously" }));
		man.addRestrictedSinglePhenotype(erR4);

		// Med
		AbstractSinglePhenotype map = pf.createAbstractSinglePhenotype("MAP",
				OWL2Datatype.XSD_DOUBLE, "Medication");
		map.setUnit("mmHg");
		man.addAbstractSinglePhenotype(map);

		// MAP has a single range, below 70.0 with the bound excluded, so 70.0 or more matches no
		// restricted MAP phenotype. Its name "MAP_l_70_0" is the whole condition of cardiovascular
		// score 1.
		RestrictedSinglePhenotype mapR1 = pf.createRestrictedSinglePhenotype(
				"MAP", new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_EXCLUSIVE },
						new Double[] { 70.0 }));
		man.addRestrictedSinglePhenotype(mapR1);

		// Res
		AbstractSinglePhenotype mv = pf.createAbstractSinglePhenotype(
				"Mechanically Ventilated", OWL2Datatype.XSD_BOOLEAN,
				"Respiratory_System");
		man.addAbstractSinglePhenotype(mv);

		// A boolean range holds one value, so true and false give two restricted phenotypes. The
		// respiratory score expressions use them as "Mechanically_Ventilated_e_true" and
		// "Mechanically_Ventilated_e_false".
		RestrictedSinglePhenotype mvR1 = pf.createRestrictedSinglePhenotype(
				"Mechanically_Ventilated", new PhenotypeRange(true));
		man.addRestrictedSinglePhenotype(mvR1);

		RestrictedSinglePhenotype mvR2 = pf.createRestrictedSinglePhenotype(
				"Mechanically_Ventilated", new PhenotypeRange(false));
		man.addRestrictedSinglePhenotype(mvR2);

		// Res
		AbstractSinglePhenotype mr = pf.createAbstractSinglePhenotype(
				"Motor Response", OWL2Datatype.XSD_STRING, "Response");
		man.addAbstractSinglePhenotype(mr);

		// Response values are added in alphabetical order, not by severity. The points for each
		// value are assigned later by the GCS boolean phenotypes, whose expressions pick the
		// values by name.
		RestrictedSinglePhenotype mrR1 = pf.createRestrictedSinglePhenotype(
				"Motor_Response", new PhenotypeRange(new String[] {
						"Abnormal flexion to painful stimuli" }));
		man.addRestrictedSinglePhenotype(mrR1);

		RestrictedSinglePhenotype mrR2 = pf.createRestrictedSinglePhenotype(
				"Motor_Response", new PhenotypeRange(new String[] {
						"Extension to painful stimuli" }));
		man.addRestrictedSinglePhenotype(mrR2);

		// Punctuation drops out of the generated value name as well. Motor score 4 refers to this
		// value as "Motor_Response_e_Flexion_Withdrawal_to_painful_stimuli", so " / " becomes a
		// single underscore.
		RestrictedSinglePhenotype mrR3 = pf
				.createRestrictedSinglePhenotype(
						"Motor_Response",
						new PhenotypeRange(new String[] {
								"Flexion / Withdrawal to painful stimuli" }));
		man.addRestrictedSinglePhenotype(mrR3);

		RestrictedSinglePhenotype mrR4 = pf.createRestrictedSinglePhenotype(
				"Motor_Response",
				new PhenotypeRange(new String[] { "Localizes to painful stimuli" }));
		man.addRestrictedSinglePhenotype(mrR4);

		RestrictedSinglePhenotype mrR5 = pf.createRestrictedSinglePhenotype(
				"Motor_Response", new PhenotypeRange(new String[] { "Makes no movements" }));
		man.addRestrictedSinglePhenotype(mrR5);

		RestrictedSinglePhenotype mrR6 = pf.createRestrictedSinglePhenotype(
				"Motor_Response", new PhenotypeRange(new String[] { "Obeys commands" }));
		man.addRestrictedSinglePhenotype(mrR6);

		// Med
		AbstractSinglePhenotype nepi = pf.createAbstractSinglePhenotype(
				"Norepinephrine", OWL2Datatype.XSD_DOUBLE, "Medication");
		nepi.setUnit("mug/kg/min");
		man.addAbstractSinglePhenotype(nepi);

		// Same split as Epinephrine: at or below 0.1 versus above 0.1. Cardiovascular bands 3 and
		// 4 use these two names.
		RestrictedSinglePhenotype nepiR1 = pf.createRestrictedSinglePhenotype(
				"Norepinephrine",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_INCLUSIVE },
						new Double[] { 0.1 }));
		man.addRestrictedSinglePhenotype(nepiR1);

		RestrictedSinglePhenotype nepiR2 = pf.createRestrictedSinglePhenotype(
				"Norepinephrine", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE },
						new Double[] { 0.1 }));
		man.addRestrictedSinglePhenotype(nepiR2);

		// Res
		AbstractSinglePhenotype pao = pf.createAbstractSinglePhenotype(
				"PaO2 FiO2", OWL2Datatype.XSD_DOUBLE, "Respiratory_System");
		pao.setUnit("mmHg");
		man.addAbstractSinglePhenotype(pao);

		// PaO2 FiO2 ranges are below 100, then [100, 200), [200, 300) and [300, 400). A ratio of
		// 400 or more matches none. The abstract is created as "PaO2 FiO2" and referred to as
		// "PaO2_FiO2".
		RestrictedSinglePhenotype paoR1 = pf.createRestrictedSinglePhenotype(
				"PaO2_FiO2", new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_EXCLUSIVE },
						new Double[] { 100.0 }));
		man.addRestrictedSinglePhenotype(paoR1);

		RestrictedSinglePhenotype paoR2 = pf.createRestrictedSinglePhenotype(
				"PaO2_FiO2", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 100.0, 200.0 }));
		man.addRestrictedSinglePhenotype(paoR2);

		RestrictedSinglePhenotype paoR3 = pf.createRestrictedSinglePhenotype(
				"PaO2_FiO2", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 200.0, 300.0 }));
		man.addRestrictedSinglePhenotype(paoR3);

		RestrictedSinglePhenotype paoR4 = pf.createRestrictedSinglePhenotype(
				"PaO2_FiO2", new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 300.0, 400.0 }));
		man.addRestrictedSinglePhenotype(paoR4);

		// lab
		AbstractSinglePhenotype pla = pf.createAbstractSinglePhenotype(
				"Platelets", OWL2Datatype.XSD_DOUBLE, "Laboratory");
		pla.setUnit("/mul");
		man.addAbstractSinglePhenotype(pla);

		// Platelet ranges are below 20000, then [20000, 50000), [50000, 100000) and [100000,
		// 150000); 150000 or more matches no range. For example, 75000.0 matches
		// "Platelets_ge_50000_0_l_100000_0", the condition of coagulation score 2.
		RestrictedSinglePhenotype plaR1 = pf.createRestrictedSinglePhenotype(
				"Platelets", new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_EXCLUSIVE },
						new Double[] { 20000.0 }));
		man.addRestrictedSinglePhenotype(plaR1);

		RestrictedSinglePhenotype plaR2 = pf.createRestrictedSinglePhenotype(
				"Platelets",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 20000.0, 50000.0 }));
		man.addRestrictedSinglePhenotype(plaR2);

		RestrictedSinglePhenotype plaR3 = pf.createRestrictedSinglePhenotype(
				"Platelets",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 50000.0, 100000.0 }));
		man.addRestrictedSinglePhenotype(plaR3);

		RestrictedSinglePhenotype plaR4 = pf.createRestrictedSinglePhenotype(
				"Platelets",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
						OWLFacet.MAX_EXCLUSIVE }, new Double[] { 100000.0, 150000.0 }));
		man.addRestrictedSinglePhenotype(plaR4);

		// Res
		AbstractSinglePhenotype vr = pf.createAbstractSinglePhenotype(
				"Verbal Response", OWL2Datatype.XSD_STRING, "Response");
		man.addAbstractSinglePhenotype(vr);

		// Verbal values are written into names with the comma dropped, so "Confused, disoriented"
		// becomes "Verbal_Response_e_Confused_disoriented" at verbal score 4.
		RestrictedSinglePhenotype vrR1 = pf.createRestrictedSinglePhenotype(
				"Verbal_Response", new PhenotypeRange(new String[] {
						"Confused, disoriented" }));
		man.addRestrictedSinglePhenotype(vrR1);

		RestrictedSinglePhenotype vrR2 = pf.createRestrictedSinglePhenotype(
				"Verbal_Response",
				new PhenotypeRange(new String[] { "Incomprehensible sounds" }));
		man.addRestrictedSinglePhenotype(vrR2);

		RestrictedSinglePhenotype vrR3 = pf.createRestrictedSinglePhenotype(
				"Verbal_Response", new PhenotypeRange(new String[] { "Makes no sounds" }));
		man.addRestrictedSinglePhenotype(vrR3);

		RestrictedSinglePhenotype vrR4 = pf.createRestrictedSinglePhenotype(
				"Verbal_Response", new PhenotypeRange(new String[] {
						"Oriented, converses normally" }));
		man.addRestrictedSinglePhenotype(vrR4);

		RestrictedSinglePhenotype vrR5 = pf.createRestrictedSinglePhenotype(
				"Verbal_Response", new PhenotypeRange(new String[] { "Utters incoherent words" }));
		man.addRestrictedSinglePhenotype(vrR5);

		// GCS
		AbstractBooleanPhenotype gcsEye = pf
				.createAbstractBooleanPhenotype("GCS Eye Response Score",
						"GCS");
		man.addAbstractBooleanPhenotype(gcsEye);

		// A restricted boolean phenotype takes its own display name, the underscored name of its
		// abstract boolean parent, and an expression over restricted phenotype names. setScore
		// attaches its points before the add call. Eye scores run from 1 to 4.
		RestrictedBooleanPhenotype gcsEye1 = pf
				.createRestrictedBooleanPhenotype("GCS Eye Response Score 1",
						"GCS_Eye_Response_Score",
						"Eye_Response_e_Does_not_open_eyes");
		gcsEye1.setScore(1);
		man.addRestrictedBooleanPhenotype(gcsEye1);

		RestrictedBooleanPhenotype gcsEye2 = pf
				.createRestrictedBooleanPhenotype("GCS Eye Response Score 2",
						"GCS_Eye_Response_Score",
						"Eye_Response_e_Opens_eyes_in_response_to_painful_stimuli");
		gcsEye2.setScore(2);
		man.addRestrictedBooleanPhenotype(gcsEye2);

		RestrictedBooleanPhenotype gcsEye3 = pf
				.createRestrictedBooleanPhenotype("GCS Eye Response Score 3",
						"GCS_Eye_Response_Score",
						"Eye_Response_e_Opens_eyes_in_response_to_voice");
		gcsEye3.setScore(3);
		man.addRestrictedBooleanPhenotype(gcsEye3);

		RestrictedBooleanPhenotype gcsEye4 = pf
				.createRestrictedBooleanPhenotype("GCS Eye Response Score 4",
						"GCS_Eye_Response_Score",
						"Eye_Response_e_Opens_eyes_spontaneously");
		gcsEye4.setScore(4);
		man.addRestrictedBooleanPhenotype(gcsEye4);

		// GCS
		AbstractBooleanPhenotype gcsMot = pf
				.createAbstractBooleanPhenotype("GCS Motor Response Score",
						"GCS");
		man.addAbstractBooleanPhenotype(gcsMot);

		// Motor bands run from 1 to 6, one for each of the six motor response values added above.
		RestrictedBooleanPhenotype gcsMot1 = pf
				.createRestrictedBooleanPhenotype("GCS Motor Response Score 1",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Makes_no_movements");
		gcsMot1.setScore(1);
		man.addRestrictedBooleanPhenotype(gcsMot1);

		RestrictedBooleanPhenotype gcsMot2 = pf
				.createRestrictedBooleanPhenotype("GCS Motor Response Score 2",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Extension_to_painful_stimuli");
		gcsMot2.setScore(2);
		man.addRestrictedBooleanPhenotype(gcsMot2);

		RestrictedBooleanPhenotype gcsMot3 = pf
				.createRestrictedBooleanPhenotype("GCS Motor Response Score 3",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Abnormal_flexion_to_painful_stimuli");
		gcsMot3.setScore(3);
		man.addRestrictedBooleanPhenotype(gcsMot3);

		RestrictedBooleanPhenotype gcsMot4 = pf
				.createRestrictedBooleanPhenotype(
						"GCS Motor Response Score 4",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Flexion_Withdrawal_to_painful_stimuli");
		gcsMot4.setScore(4);
		man.addRestrictedBooleanPhenotype(gcsMot4);

		RestrictedBooleanPhenotype gcsMot5 = pf
				.createRestrictedBooleanPhenotype("GCS Motor Response Score 5",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Localizes_to_painful_stimuli");
		gcsMot5.setScore(5);
		man.addRestrictedBooleanPhenotype(gcsMot5);

		RestrictedBooleanPhenotype gcsMot6 = pf
				.createRestrictedBooleanPhenotype("GCS Motor Response Score 6",
						"GCS_Motor_Response_Score",
						"Motor_Response_e_Obeys_commands");
		gcsMot6.setScore(6);
		man.addRestrictedBooleanPhenotype(gcsMot6);

		// GCS
		AbstractBooleanPhenotype gcsVer = pf
				.createAbstractBooleanPhenotype("GCS Verbal Response Score",
						"GCS");
		man.addAbstractBooleanPhenotype(gcsVer);

		// Verbal bands run from 1 to 5, so eye, motor and verbal scores together range from 1+1+1
		// = 3 up to 4+6+5 = 15.
		RestrictedBooleanPhenotype gcsVer1 = pf
				.createRestrictedBooleanPhenotype(
						"GCS Verbal Response Score 1",
						"GCS_Verbal_Response_Score",
						"Verbal_Response_e_Makes_no_sounds");
		gcsVer1.setScore(1);
		man.addRestrictedBooleanPhenotype(gcsVer1);

		RestrictedBooleanPhenotype gcsVer2 = pf
				.createRestrictedBooleanPhenotype(
						"GCS Verbal Response Score 2",
						"GCS_Verbal_Response_Score",
						"Verbal_Response_e_Incomprehensible_sounds");
		gcsVer2.setScore(2);
		man.addRestrictedBooleanPhenotype(gcsVer2);

		RestrictedBooleanPhenotype gcsVer3 = pf
				.createRestrictedBooleanPhenotype(
						"GCS Verbal Response Score 3",
						"GCS_Verbal_Response_Score",
						"Verbal_Response_e_Utters_incoherent_words");
		gcsVer3.setScore(3);
		man.addRestrictedBooleanPhenotype(gcsVer3);
		RestrictedBooleanPhenotype gcsVer4 = pf
				.createRestrictedBooleanPhenotype(
						"GCS Verbal Response Score 4",
						"GCS_Verbal_Response_Score",
						"Verbal_Response_e_Confused_disoriented");
		gcsVer4.setScore(4);
		man.addRestrictedBooleanPhenotype(gcsVer4);

		RestrictedBooleanPhenotype gcsVer5 = pf
				.createRestrictedBooleanPhenotype("GCS Verbal Response Score 5",
						"GCS_Verbal_Response_Score",
						"Verbal_Response_e_Oriented_converses_normally");
		gcsVer5.setScore(5);
		man.addRestrictedBooleanPhenotype(gcsVer5);

		// SOFA
		AbstractBooleanPhenotype card = pf.createAbstractBooleanPhenotype(
				"SOFA Cardiovascular System Score", "SOFA");
		man.addAbstractBooleanPhenotype(card);

		// The bands test different phenotypes, so more than one band's expression can hold at
		// once. For example, MAP 65 with Dopamine 10 satisfies both "MAP_l_70_0" here and
		// "Dopamine_g_5_0_le_15_0" in band 3.
		RestrictedBooleanPhenotype card1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Cardiovascular System Score 1",
				"SOFA_Cardiovascular_System_Score", "MAP_l_70_0");
		card1.setScore(1);
		man.addRestrictedBooleanPhenotype(card1);

		RestrictedBooleanPhenotype card2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Cardiovascular System Score 2",
				"SOFA_Cardiovascular_System_Score",
				"Dobutamine or Dopamine_le_5_0");
		card2.setScore(2);
		man.addRestrictedBooleanPhenotype(card2);

		// "or" joins alternatives inside one expression. Epinephrine and Norepinephrine at or
		// below 0.1 are counted here, and above 0.1 in band 4, matching how their two ranges are
		// split.
		RestrictedBooleanPhenotype card3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Cardiovascular System Score 3",
				"SOFA_Cardiovascular_System_Score",
				"Dopamine_g_5_0_le_15_0 or Epinephrine_le_0_1 or Norepinephrine_le_0_1");
		card3.setScore(3);
		man.addRestrictedBooleanPhenotype(card3);

		RestrictedBooleanPhenotype card4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Cardiovascular System Score 4",
				"SOFA_Cardiovascular_System_Score",
				"Dopamine_g_15_0 or Epinephrine_g_0_1 or Norepinephrine_g_0_1");
		card4.setScore(4);
		man.addRestrictedBooleanPhenotype(card4);

		// SOFA
		AbstractBooleanPhenotype coa = pf.createAbstractBooleanPhenotype(
				"SOFA Coagulation Score", "SOFA");
		man.addAbstractBooleanPhenotype(coa);

		// Coagulation points rise as platelets fall: band 1 uses the highest range and band 4 the
		// lowest, below 20000.
		RestrictedBooleanPhenotype coa1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Coagulation Score 1", "SOFA_Coagulation_Score",
				"Platelets_ge_100000_0_l_150000_0");
		coa1.setScore(1);
		man.addRestrictedBooleanPhenotype(coa1);

		RestrictedBooleanPhenotype coa2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Coagulation Score 2", "SOFA_Coagulation_Score",
				"Platelets_ge_50000_0_l_100000_0");
		coa2.setScore(2);
		man.addRestrictedBooleanPhenotype(coa2);

		RestrictedBooleanPhenotype coa3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Coagulation Score 3", "SOFA_Coagulation_Score",
				"Platelets_ge_20000_0_l_50000_0");
		coa3.setScore(3);
		man.addRestrictedBooleanPhenotype(coa3);

		RestrictedBooleanPhenotype coa4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Coagulation Score 4", "SOFA_Coagulation_Score",
				"Platelets_l_20000_0");
		coa4.setScore(4);
		man.addRestrictedBooleanPhenotype(coa4);

		// SOFA
		AbstractBooleanPhenotype kid = pf.createAbstractBooleanPhenotype(
				"SOFA Kidneys Score", "SOFA");
		man.addAbstractBooleanPhenotype(kid);

		// Expressions refer to a restricted phenotype by a generated name. It is the abstract
		// name, then each facet as ge (min inclusive), g (min exclusive), le (max inclusive) or l
		// (max exclusive), each followed by its bound with the decimal point written as an
		// underscore. So the range [1.2, 2.0) on Creatinine above becomes
		// "Creatinine_ge_1_2_l_2_0". Changing a bound there means changing every string like this
		// one.
		RestrictedBooleanPhenotype kid1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Kidneys Score 1", "SOFA_Kidneys_Score",
				"Creatinine_ge_1_2_l_2_0");
		kid1.setScore(1);
		man.addRestrictedBooleanPhenotype(kid1);

		// Worked case: creatinine 2.0 is not below the exclusive upper bound of [1.2, 2.0), so
		// only "Creatinine_ge_2_0_l_3_5" holds and the kidney score is 2.
		RestrictedBooleanPhenotype kid2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Kidneys Score 2", "SOFA_Kidneys_Score",
				"Creatinine_ge_2_0_l_3_5");
		kid2.setScore(2);
		man.addRestrictedBooleanPhenotype(kid2);

		RestrictedBooleanPhenotype kid3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Kidneys Score 3", "SOFA_Kidneys_Score",
				"Creatinine_ge_3_5_l_5_0");
		kid3.setScore(3);
		man.addRestrictedBooleanPhenotype(kid3);

		RestrictedBooleanPhenotype kid4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Kidneys Score 4", "SOFA_Kidneys_Score",
				"Creatinine_ge_5_0");
		kid4.setScore(4);
		man.addRestrictedBooleanPhenotype(kid4);

		// SOFA
		AbstractBooleanPhenotype liv = pf.createAbstractBooleanPhenotype(
				"SOFA Liver Score", "SOFA");
		man.addAbstractBooleanPhenotype(liv);

		// Liver bands follow the bilirubin ranges in order. A bilirubin of 12.0 matches only
		// "Bilirubin_ge_12_0", so it scores 4.
		RestrictedBooleanPhenotype liv1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Liver Score 1", "SOFA_Liver_Score",
				"Bilirubin_ge_1_2_l_2_0");
		liv1.setScore(1);
		man.addRestrictedBooleanPhenotype(liv1);

		RestrictedBooleanPhenotype liv2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Liver Score 2", "SOFA_Liver_Score",
				"Bilirubin_ge_2_0_l_6_0");
		liv2.setScore(2);
		man.addRestrictedBooleanPhenotype(liv2);

		RestrictedBooleanPhenotype liv3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Liver Score 3", "SOFA_Liver_Score",
				"Bilirubin_ge_6_0_l_12_0");
		liv3.setScore(3);
		man.addRestrictedBooleanPhenotype(liv3);

		RestrictedBooleanPhenotype liv4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Liver Score 4", "SOFA_Liver_Score",
				"Bilirubin_ge_12_0");
		liv4.setScore(4);
		man.addRestrictedBooleanPhenotype(liv4);

		// SOFA
		AbstractBooleanPhenotype res = pf.createAbstractBooleanPhenotype(
				"SOFA Respiratory System Score", "SOFA");
		man.addAbstractBooleanPhenotype(res);

		// Respiratory score 1 depends only on the ratio. The higher bands also test ventilation,
		// so the same ratio can score differently depending on ventilation.
		RestrictedBooleanPhenotype res1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Respiratory System Score 1",
				"SOFA_Respiratory_System_Score",
				"PaO2_FiO2_ge_300_0_l_400_0");
		res1.setScore(1);
		man.addRestrictedBooleanPhenotype(res1);

		// The parentheses group the two lower ratio ranges before the "and". A ratio of 150
		// without ventilation therefore gives 2, while 150 with ventilation fails here and matches
		// band 3 instead. A ratio of 250 satisfies the first alternative whatever the ventilation
		// state.
		RestrictedBooleanPhenotype res2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Respiratory System Score 2",
				"SOFA_Respiratory_System_Score",
				"PaO2_FiO2_ge_200_0_l_300_0 or ((PaO2_FiO2_ge_100_0_l_200_0 or PaO2_FiO2_l_100_0) and Mechanically_Ventilated_e_false)");
		res2.setScore(2);
		man.addRestrictedBooleanPhenotype(res2);

		RestrictedBooleanPhenotype res3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Respiratory System Score 3",
				"SOFA_Respiratory_System_Score",
				"PaO2_FiO2_ge_100_0_l_200_0 and Mechanically_Ventilated_e_true");
		res3.setScore(3);
		man.addRestrictedBooleanPhenotype(res3);

		// Below 100 with ventilation gives 4. The same ratio without ventilation is covered by
		// band 2 above.
		RestrictedBooleanPhenotype res4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Respiratory System Score 4",
				"SOFA_Respiratory_System_Score",
				"PaO2_FiO2_l_100_0 and Mechanically_Ventilated_e_true");
		res4.setScore(4);
		man.addRestrictedBooleanPhenotype(res4);

		// GCS
		AbstractCalculationPhenotype gcs = pf.createAbstractCalculationPhenotype(
				"GCS Score",
				"GCS_Eye_Response_Score + GCS_Motor_Response_Score + GCS_Verbal_Response_Score",
				"GCS");
		// The formula joins the three abstract boolean score names, all added above, with "+".
		// With eye 3, motor 5 and verbal 4 the sum is 12.
		man.addAbstractCalculationPhenotype(gcs);

		// Both ends of these ranges are inclusive, so 13 and 14 fall here and 12 does not. A total
		// of 15 matches none of the four ranges. A non-whole total such as 12.5 would also match
		// none, but the scores set above are all whole numbers.
		RestrictedCalculationPhenotype gcs1 = pf
				.createRestrictedCalculationPhenotype("GCS_Score",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_INCLUSIVE }, new Double[] { 13.0, 14.0 }));
		man.addRestrictedCalculationPhenotype(gcs1);

		RestrictedCalculationPhenotype gcs2 = pf
				.createRestrictedCalculationPhenotype("GCS_Score",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_INCLUSIVE }, new Double[] { 10.0, 12.0 }));
		man.addRestrictedCalculationPhenotype(gcs2);

		RestrictedCalculationPhenotype gcs3 = pf
				.createRestrictedCalculationPhenotype("GCS_Score",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE,
								OWLFacet.MAX_INCLUSIVE }, new Double[] { 6.0, 9.0 }));
		man.addRestrictedCalculationPhenotype(gcs3);

		// Below 6 with the bound excluded, so a total of exactly 6 belongs to the [6, 9] range and
		// not here.
		RestrictedCalculationPhenotype gcs4 = pf
				.createRestrictedCalculationPhenotype("GCS_Score",
						new PhenotypeRange(new OWLFacet[] { OWLFacet.MAX_EXCLUSIVE },
								new Double[] { 6.0 }));
		man.addRestrictedCalculationPhenotype(gcs4);

		// SOFA
		AbstractBooleanPhenotype ner = pf.createAbstractBooleanPhenotype(
				"SOFA Nervous System Score", "SOFA");
		// Worked case: a GCS total of 12 matches "GCS_Score_ge_10_0_le_12_0" below, which gives a
		// nervous system score of 2.
		man.addAbstractBooleanPhenotype(ner);

		// GCS_Score_ge_13_0_le_14_0 names the restricted calculation phenotype added above.
		// GCS Score and its ranges are therefore defined before these bands, which use them.
		RestrictedBooleanPhenotype ner1 = pf.createRestrictedBooleanPhenotype(
				"SOFA Nervous System Score 1", "SOFA_Nervous_System_Score",
				"GCS_Score_ge_13_0_le_14_0");
		ner1.setScore(1);
		man.addRestrictedBooleanPhenotype(ner1);

		RestrictedBooleanPhenotype ner2 = pf.createRestrictedBooleanPhenotype(
				"SOFA Nervous System Score 2", "SOFA_Nervous_System_Score",
				"GCS_Score_ge_10_0_le_12_0");
		ner2.setScore(2);
		man.addRestrictedBooleanPhenotype(ner2);

		RestrictedBooleanPhenotype ner3 = pf.createRestrictedBooleanPhenotype(
				"SOFA Nervous System Score 3", "SOFA_Nervous_System_Score",
				"GCS_Score_ge_6_0_le_9_0");
		ner3.setScore(3);
		man.addRestrictedBooleanPhenotype(ner3);

		RestrictedBooleanPhenotype ner4 = pf.createRestrictedBooleanPhenotype(
				"SOFA Nervous System Score 4", "SOFA_Nervous_System_Score",
				"GCS_Score_l_6_0");
		ner4.setScore(4);
		man.addRestrictedBooleanPhenotype(ner4);

		// SOFA
		AbstractCalculationPhenotype sofa = pf.createAbstractCalculationPhenotype(
				"SOFA Score",
				"SOFA_Cardiovascular_System_Score + SOFA_Coagulation_Score + SOFA_Kidneys_Score + SOFA_Liver_Score + SOFA_Nervous_System_Score + SOFA_Respiratory_System_Score",
				"SOFA");
		// The total adds the six organ scores. With every organ in its top band it is 6 × 4 = 24.
		// The nervous system score it names is added above, after GCS Score.
		man.addAbstractCalculationPhenotype(sofa);

		// Runs once, after every add call, so anything added after this line would not be part of
		// this write.
		man.write();
	}
}
