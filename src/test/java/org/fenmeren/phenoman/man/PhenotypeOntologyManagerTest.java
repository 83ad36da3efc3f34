/*
 * Tests PhenotypeOntologyManager against either a new ontology file created through fresh or a
 * copy of the generated SOFA ontology. The checks cover: SOFAGen output being the same on every
 * run, changes persisted by write, the category tree, round trips of the six phenotype kinds,
 * replacing a phenotype or refusing another kind with the same name, renaming, dependents,
 * removal, and names derived from titles and ranges. Comparisons of saved files go through axioms,
 * so the order of statements in the file has no effect.
 */
package org.fenmeren.phenoman.man;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.fenmeren.phenoman.SOFAGen;
import org.fenmeren.phenoman.Sofa;
import org.fenmeren.phenoman.exception.WrongPhenotypeTypeException;
import org.fenmeren.phenoman.model.category_tree.PhenotypeCategoryTreeNode;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.PhenotypeFactory;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.PhenotypeRange;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.vocab.OWL2Datatype;
import org.semanticweb.owlapi.vocab.OWLFacet;

class PhenotypeOntologyManagerTest {

	@TempDir
	Path dir;

	private PhenotypeOntologyManager fresh() {
		// The path lies in a "new" directory that does not yet exist. The second argument is true
		// here, while false is used when opening an existing SOFA copy.
		return new PhenotypeOntologyManager(dir.resolve("new/onto.owl").toString(), true);
	}

	private static Set<OWLAxiom> axioms(File file) throws Exception {
		// Loads the file with a separate OWL manager and collects its axioms into a set, so two
		// files compare equal whenever their axioms match.
		return OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(file).axioms().collect(Collectors.toSet());
	}

	@Test
	void sofaGenWritesTheSameCompleteOntologyEachRun() throws Exception {
		// The file is deleted before its directory because deleteIfExists throws on a directory
		// that is not empty; SOFAGen must then create both.
		Files.deleteIfExists(Sofa.FILE);
		Files.deleteIfExists(Sofa.FILE.getParent());
		SOFAGen.main(new String[0]);
		Set<OWLAxiom> first = axioms(Sofa.FILE.toFile());
		SOFAGen.main(new String[0]);
		// A second run must produce the same set of axioms as the first.
		assertEquals(first, axioms(Sofa.FILE.toFile()));

		PhenotypeOntologyManager man = new PhenotypeOntologyManager(Sofa.FILE.toString(), false);
		assertNotNull(man.getCategory("Response"));
		assertEquals(13, man.getAbstractSinglePhenotypeNames().size());
		assertEquals(41, man.getRestrictedSinglePhenotypeNames().size());
		assertEquals(9, man.getAbstractBooleanPhenotypeNames().size());
		assertEquals(39, man.getRestrictedBooleanPhenotypeNames().size());
		assertEquals(Set.of("GCS_Score", "SOFA_Score"), man.getAbstractCalculationPhenotypeNames());
		assertEquals(4, man.getRestrictedCalculationPhenotypeNames().size());
		// every name that an expression uses is a phenotype of the ontology
		for (String name : man.getRestrictedBooleanPhenotypeNames()) {
			RestrictedBooleanPhenotype rbp = man.getRestrictedBooleanPhenotype(name);
			// Parentheses become spaces and the text is split on whitespace, for example "(A or B)
			// and C" becomes A, or, B, and, C. Each word must then be an operator or one of the
			// phenotype's variables.
			String[] words = rbp.getExpression().replaceAll("[()]", " ").trim().split("\\s+");
			for (String word : words) {
				assertTrue(word.equals("or") || word.equals("and") || rbp.getVariables().contains(word), word);
			}
			// Each variable must resolve to a phenotype in the same ontology.
			assertTrue(rbp.getVariables().stream().allMatch(v -> man.getPhenotype(v) != null));
		}
	}

	@Test
	void existingFileKeepsItsContentAndWriteSavesChanges() throws Exception {
		PhenotypeOntologyManager man = Sofa.open(dir);
		assertEquals(13, man.getAbstractSinglePhenotypeNames().size());
		// The category name comes from its title with spaces replaced, so "Vital Signs" is stored
		// as Vital_Signs.
		man.addPhenotypeCategory(man.getPhenotypeFactory().createCategory("Vital Signs"));
		man.write();

		PhenotypeOntologyManager reopened = new PhenotypeOntologyManager(dir.resolve("sofa.owl").toString(), false);
		assertEquals("Vital Signs", reopened.getCategory("Vital_Signs").getTitle());
		assertEquals(13, reopened.getAbstractSinglePhenotypeNames().size());
	}

	@Test
	void categoriesAndTheirTree() throws Exception {
		PhenotypeOntologyManager man = fresh();
		PhenotypeFactory pf = man.getPhenotypeFactory();
		man.addPhenotypeCategory(pf.createCategory("Laboratory"));
		// The second argument is the name of the super category.
		man.addPhenotypeCategory(pf.createCategory("Blood Gas"), "Laboratory");
		PhenotypeCategoryTreeNode scores = new PhenotypeCategoryTreeNode(pf.createCategory("Score System"));
		scores.addChild(new PhenotypeCategoryTreeNode(pf.createCategory("GCS")));
		// Sets a subtree rooted at Score System with GCS below it, next to the categories added
		// one by one.
		man.setPhenotypeCategoryTree(scores);
		// A phenotype refers to its category by the generated name, Blood_Gas, not by the title.
		man.addAbstractSinglePhenotype(pf.createAbstractSinglePhenotype("pH", OWL2Datatype.XSD_DOUBLE, "Blood_Gas"));

		assertEquals("Blood Gas", man.getCategory("Blood_Gas").getTitle());
		// getCategory returns null for a phenotype name.
		assertNull(man.getCategory("pH"));
		PhenotypeCategoryTreeNode root = man.getPhenotypeCategoryTree(false);
		assertEquals(List.of("Laboratory", "Score_System"), names(root));
		assertEquals(List.of("Blood_Gas"), names(root.getChildren().get(0)));
		assertEquals(List.of("GCS"), names(root.getChildren().get(1)));
		assertTrue(names(root.getChildren().get(0).getChildren().get(0)).isEmpty());

		// Passing true adds phenotypes as leaves below their categories.
		PhenotypeCategoryTreeNode withPhenotypes = man.getPhenotypeCategoryTree(true);
		PhenotypeCategoryTreeNode bloodGas = withPhenotypes.getChildren().get(0).getChildren().get(0);
		assertEquals(List.of("pH"), names(bloodGas));
		// Type code 1 is what the abstract single phenotype pH carries. Elsewhere, 6 marks a
		// restricted calculation and 2 a restricted single phenotype.
		assertEquals(1, bloodGas.getChildren().get(0).getCategory().getType());

		// a category added again under another super category moves there
		man.addPhenotypeCategory(pf.createCategory("Blood Gas"), "Score_System");
		// Blood_Gas is now listed under Score_System, next to GCS.
		assertEquals(List.of("Blood_Gas", "GCS"), names(man.getPhenotypeCategoryTree(false).getChildren().get(1)));
	}

	private static List<String> names(PhenotypeCategoryTreeNode node) {
		return node.getChildren().stream().map(PhenotypeCategoryTreeNode::getName).collect(Collectors.toList());
	}

	@Test
	void sixKindsAreWrittenAndReadBack() throws Exception {
		PhenotypeOntologyManager man = fresh();
		PhenotypeFactory pf = man.getPhenotypeFactory();
		man.addPhenotypeCategory(pf.createCategory("Lab"));
		AbstractSinglePhenotype crea = pf.createAbstractSinglePhenotype("Creatinine", OWL2Datatype.XSD_DOUBLE, "Lab");
		crea.setUnit("mg/dl");
		man.addAbstractSinglePhenotype(crea);
		// The name is derived from the range: MIN_INCLUSIVE 1.2 gives ge_1_2 and MAX_EXCLUSIVE 2.0
		// gives l_2_0, so the result is Creatinine_ge_1_2_l_2_0.
		man.addRestrictedSinglePhenotype(pf.createRestrictedSinglePhenotype("Creatinine",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE, OWLFacet.MAX_EXCLUSIVE }, new Double[] { 1.2, 2.0 })));
		man.addAbstractBooleanPhenotype(pf.createAbstractBooleanPhenotype("Kidney Score", "Lab"));
		// The arguments are the title, the abstract phenotype name, and an expression whose one
		// variable is the restricted single phenotype above.
		RestrictedBooleanPhenotype kid1 = pf.createRestrictedBooleanPhenotype("Kidney Score 1", "Kidney_Score", "Creatinine_ge_1_2_l_2_0");
		kid1.setScore(1);
		man.addRestrictedBooleanPhenotype(kid1);
		// The formula refers to other phenotypes by name. Those names become the variables read
		// back later.
		man.addAbstractCalculationPhenotype(pf.createAbstractCalculationPhenotype("Total", "2 * Kidney_Score + Creatinine", "Lab"));
		// MIN_EXCLUSIVE 3.0 gives the name Total_g_3_0.
		man.addRestrictedCalculationPhenotype(pf.createRestrictedCalculationPhenotype("Total",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE }, new Double[] { 3.0 })));

		AbstractSinglePhenotype asp = man.getPhenotype("Creatinine").asAbstractSinglePhenotype();
		assertEquals("mg/dl", asp.getUnit());
		assertEquals(OWL2Datatype.XSD_DOUBLE, asp.getDatatype());
		assertEquals(Set.of("Lab"), asp.getCategories());
		RestrictedSinglePhenotype rsp = man.getRestrictedSinglePhenotype("Creatinine_ge_1_2_l_2_0");
		assertEquals("Creatinine", rsp.getAbstractPhenotypeName());
		assertArrayEquals(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE, OWLFacet.MAX_EXCLUSIVE }, rsp.getRange().getFacets());
		assertArrayEquals(new Double[] { 1.2, 2.0 }, rsp.getRange().getLimits());
		assertEquals(Set.of("Lab"), man.getAbstractBooleanPhenotype("Kidney_Score").getCategories());
		RestrictedBooleanPhenotype rbp = man.getPhenotype("Kidney_Score_1").asRestrictedBooleanPhenotype();
		assertEquals("Kidney Score 1", rbp.getTitle());
		assertEquals(1, rbp.getScore());
		assertEquals("Creatinine_ge_1_2_l_2_0", rbp.getExpression());
		assertEquals(Set.of("Creatinine_ge_1_2_l_2_0"), rbp.getVariables());
		AbstractCalculationPhenotype acp = man.getAbstractCalculationPhenotype("Total");
		assertEquals("2 * Kidney_Score + Creatinine", acp.getFormula());
		assertEquals(Set.of("Kidney_Score", "Creatinine"), acp.getVariables());
		assertEquals(OWLFacet.MIN_EXCLUSIVE, man.getRestrictedCalculationPhenotype("Total_g_3_0").getRange().getFacets()[0]);
		assertEquals(6, man.getPhenotype("Total_g_3_0").getType());

		assertEquals(Set.of("Creatinine"), man.getAbstractSinglePhenotypeNames());
		assertEquals(Set.of("Creatinine_ge_1_2_l_2_0"), man.getRestrictedSinglePhenotypeNames());
		assertEquals(Set.of("Kidney_Score"), man.getAbstractBooleanPhenotypeNames());
		assertEquals(Set.of("Kidney_Score_1"), man.getRestrictedBooleanPhenotypeNames());
		assertEquals(Set.of("Total"), man.getAbstractCalculationPhenotypeNames());
		assertEquals(Set.of("Total_g_3_0"), man.getRestrictedCalculationPhenotypeNames());
		// A category is not returned as a phenotype.
		assertNull(man.getPhenotype("Lab"));
	}

	@Test
	void addingAgainReplacesOrThrowsOnAnotherKind() throws Exception {
		PhenotypeOntologyManager man = fresh();
		PhenotypeFactory pf = man.getPhenotypeFactory();
		AbstractSinglePhenotype map = pf.createAbstractSinglePhenotype("MAP", OWL2Datatype.XSD_DOUBLE);
		map.setUnit("mmHg");
		man.addAbstractSinglePhenotype(map);
		AbstractSinglePhenotype again = pf.createAbstractSinglePhenotype("MAP", OWL2Datatype.XSD_INTEGER);
		again.setUnit("kPa");
		// Adding the same name again as the same kind replaces the unit and the datatype.
		man.addAbstractSinglePhenotype(again);
		assertEquals("kPa", man.getAbstractSinglePhenotype("MAP").getUnit());
		assertEquals(OWL2Datatype.XSD_INTEGER, man.getAbstractSinglePhenotype("MAP").getDatatype());

		man.write();
		// Taken after write, as the saved state to compare with.
		Set<OWLAxiom> before = axioms(dir.resolve("new/onto.owl").toFile());
		WrongPhenotypeTypeException e = assertThrows(WrongPhenotypeTypeException.class,
				() -> man.addAbstractBooleanPhenotype(pf.createAbstractBooleanPhenotype("MAP")));
		// The message names the kind requested and the kind already stored.
		assertEquals("Phenotype MAP was given as Abstract_Boolean_Phenotype but already exists as Abstract_Single_Phenotype", e.getMessage());
		man.write();
		// The rejected add left the ontology unchanged, so writing again saves the same axioms.
		assertEquals(before, axioms(dir.resolve("new/onto.owl").toFile()));
	}

	@Test
	void renameDependentsRemovalAndParts() throws Exception {
		PhenotypeOntologyManager man = Sofa.open(dir);
		// Dependents are collected through restrictions, expressions and formulas. They include
		// the four creatinine ranges, the kidney scores built on them, and SOFA_Score, whose
		// formula uses the kidney score. The list is compared in the order returned.
		List<String> dependents = man.getDependentPhenotypes("Creatinine").stream().map(Category::getName).collect(Collectors.toList());
		assertEquals(List.of("Creatinine_ge_1_2_l_2_0", "Creatinine_ge_2_0_l_3_5", "Creatinine_ge_3_5_l_5_0", "Creatinine_ge_5_0",
				"SOFA_Kidneys_Score", "SOFA_Kidneys_Score_1", "SOFA_Kidneys_Score_2", "SOFA_Kidneys_Score_3", "SOFA_Kidneys_Score_4",
				"SOFA_Score"), dependents);

		// The parts of the nervous system score are the three response phenotypes that it reaches
		// through the GCS calculation.
		assertEquals(List.of("Eye_Response", "Motor_Response", "Verbal_Response"),
				man.getParts("SOFA_Nervous_System_Score").stream().map(Category::getName).collect(Collectors.toList()));

		man.renamePhenotypeOrCategory("MAP", "Mean_Arterial_Pressure");
		assertNull(man.getPhenotype("MAP"));
		assertEquals("mmHg", man.getAbstractSinglePhenotype("Mean_Arterial_Pressure").getUnit());
		// The restricted phenotype keeps its own name, MAP_l_70_0, but now refers to the new
		// abstract name.
		assertEquals("Mean_Arterial_Pressure", man.getRestrictedSinglePhenotype("MAP_l_70_0").getAbstractPhenotypeName());

		man.removePhenotypes(Set.of("Creatinine_ge_5_0", "SOFA_Kidneys_Score_4"));
		assertFalse(man.getRestrictedSinglePhenotypeNames().contains("Creatinine_ge_5_0"));
		assertFalse(man.getRestrictedBooleanPhenotypeNames().contains("SOFA_Kidneys_Score_4"));
		// Type 2 counts restricted single phenotypes: the four creatinine ranges minus the removed
		// one leave three.
		assertEquals(3, man.getDependentPhenotypes("Creatinine").stream().filter(p -> p.getType() == 2).count());
	}

	@Test
	void generatedNames() throws Exception {
		PhenotypeOntologyManager man = fresh();
		PhenotypeFactory pf = man.getPhenotypeFactory();
		// Each run of characters that is not a letter, digit or underscore becomes one underscore,
		// including the trailing "!".
		assertEquals("Flexion_Withdrawal_to_pain_", pf.createCategory("Flexion / Withdrawal to pain!").getName());
		// MIN_EXCLUSIVE 0.5 gives g_0_5 and MAX_INCLUSIVE 10.0 gives le_10_0, with the dot in each
		// limit turned into an underscore.
		assertEquals("X_g_0_5_le_10_0", pf.createRestrictedSinglePhenotype("X",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_EXCLUSIVE, OWLFacet.MAX_INCLUSIVE }, new Double[] { 0.5, 10.0 })).getName());
		assertEquals("X_ge_1_0_l_2_0", pf.createRestrictedCalculationPhenotype("X",
				new PhenotypeRange(new OWLFacet[] { OWLFacet.MIN_INCLUSIVE, OWLFacet.MAX_EXCLUSIVE }, new Double[] { 1.0, 2.0 })).getName());
		// An enumerated value is written after e_, and ", " collapses to a single underscore.
		assertEquals("Verbal_Response_e_Confused_disoriented",
				pf.createRestrictedSinglePhenotype("Verbal_Response", new PhenotypeRange(new String[] { "Confused, disoriented" })).getName());
		// A boolean range is written as e_ followed by the value.
		assertEquals("MV_e_false", pf.createRestrictedSinglePhenotype("MV", new PhenotypeRange(false)).getName());
	}
}
