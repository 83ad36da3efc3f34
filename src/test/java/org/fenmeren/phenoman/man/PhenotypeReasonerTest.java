/*
 * Runs derivePhenotypes on patients built from the values used in SOFAReas, against a fresh SOFA
 * copy opened for each test. A run returns ReasonerReports: temporal reports, one for each
 * reasoning pass, and a final report. results flattens a report into names mapped to scores or
 * calculated values, and the tests compare those against SOFA_REAS or against single changes to
 * the patient.
 */
package org.fenmeren.phenoman.man;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.fenmeren.phenoman.SOFAReas;
import org.fenmeren.phenoman.Sofa;
import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReport;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReports;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.semanticweb.owlapi.apibinding.OWLManager;

class PhenotypeReasonerTest {

	@TempDir
	Path dir;

	private PhenotypeOntologyManager man;

	@BeforeEach
	void open() throws Exception {
		man = Sofa.open(dir);
	}

	// SOFAReas' patient, without the values named
	private static ComplexPhenotypeInstance patient(String... without) {
		// Bilirubin is given as a restricted phenotype name with no value, while the others carry
		// values.
		List<SinglePhenotypeInstance> values = List.of(new SinglePhenotypeInstance("Bilirubin_ge_2_0_l_6_0"),
				new SinglePhenotypeInstance("Creatinine", 2.5), new SinglePhenotypeInstance("Dopamine", 4.6),
				new SinglePhenotypeInstance("Eye_Response", "Opens eyes in response to voice"),
				new SinglePhenotypeInstance("MAP", 70d), new SinglePhenotypeInstance("Mechanically_Ventilated", true),
				new SinglePhenotypeInstance("Motor_Response", "Extension to painful stimuli"),
				new SinglePhenotypeInstance("PaO2_FiO2", 50d), new SinglePhenotypeInstance("Platelets", 40000d),
				new SinglePhenotypeInstance("Verbal_Response", "Confused, disoriented"));
		ComplexPhenotypeInstance cpi = new ComplexPhenotypeInstance();
		values.stream().filter(v -> !List.of(without).contains(v.getAbstractPhenotypeName()))
				.forEach(cpi::addSinglePhenotypeInstance);
		return cpi;
	}

	// the scores of the abstract boolean phenotypes and the calculated values
	private static Map<String, Double> results(ReasonerReport rr) {
		Map<String, Double> results = new TreeMap<>();
		// Scores are stored as doubles so that boolean scores and calculated values fit in one
		// map.
		rr.getAbstractBooleanPhenotypes().forEach(abp -> results.put(abp.getName(), rr.getScore(abp.getName()).doubleValue()));
		rr.getAbstractCalculationPhenotypesNames().forEach(n -> results.put(n, rr.getAbstractCalculationPhenotype(n).getCalculatedValue()));
		return results;
	}

	/**
	 * The expected results add up as follows: GCS is 3 + 2 + 4 = 9, which gives a nervous system
	 * score of 3, and SOFA is 2 + 2 + 2 + 3 + 4 + 3 = 16.
	 */
	private static final Map<String, Double> SOFA_REAS = Map.ofEntries(Map.entry("SOFA_Liver_Score", 2d),
			Map.entry("SOFA_Kidneys_Score", 2d), Map.entry("SOFA_Cardiovascular_System_Score", 2d),
			Map.entry("SOFA_Coagulation_Score", 3d), Map.entry("SOFA_Respiratory_System_Score", 4d),
			Map.entry("GCS_Eye_Response_Score", 3d), Map.entry("GCS_Motor_Response_Score", 2d),
			Map.entry("GCS_Verbal_Response_Score", 4d), Map.entry("GCS_Score", 9d),
			Map.entry("SOFA_Nervous_System_Score", 3d), Map.entry("SOFA_Score", 16d));

	@Test
	void sofaReasPrintsTheReports() throws Exception {
		Sofa.build();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output while SOFAReas runs; finally restores it even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			SOFAReas.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("TEMPORAL REPORTS:"));
		// Only text from "FINAL REPORT:" onward is searched, so the expected lines must come from
		// the final report.
		String finalReport = text.substring(text.indexOf("FINAL REPORT:"));
		// The newline after "MAP: 70 mmHg" checks that no derived phenotype follows on that line,
		// since no MAP range matches 70.
		for (String line : List.of("Creatinine: 2.5 mumol/l -> Creatinine >= 2.0, < 3.5", "MAP: 70 mmHg\n",
				"Verbal Response: Confused, disoriented -> Verbal Response = Confused, disoriented",
				"SOFA Liver Score: 2", "SOFA Kidneys Score: 2", "SOFA Cardiovascular System Score: 2",
				"SOFA Coagulation Score: 3", "SOFA Respiratory System Score: 4", "GCS Eye Response Score: 3",
				"GCS Motor Response Score: 2", "GCS Verbal Response Score: 4", "GCS Score = 9",
				"SOFA Nervous System Score: 3", "SOFA Score = 16")) {
			assertTrue(finalReport.contains(line), line);
		}
	}

	@Test
	void hermitDerivesTheScoresPassByPass() {
		ReasonerReports reports = man.derivePhenotypes(patient(), PhenotypeReasoner.HERMIT);
		// There are three reports. GCS_Score is calculable in the first pass, and SOFA_Score only
		// in the second, once the nervous system score derived from GCS is known.
		assertEquals(3, reports.size());
		assertEquals(Set.of("GCS_Score"), reports.getTemporalReports().get(0).getAbstractCalculationPhenotypesNames());
		assertEquals(Set.of("GCS_Score", "SOFA_Score"), reports.getTemporalReports().get(1).getAbstractCalculationPhenotypesNames());
		assertEquals(new TreeMap<>(SOFA_REAS), results(reports.getFinalReport()));
	}

	@Test
	void pelletDerivesTheSameScores() {
		assertEquals(new TreeMap<>(SOFA_REAS), results(man.derivePhenotypes(patient(), PhenotypeReasoner.PELLET).getFinalReport()));
	}

	@Test
	void ventilationDecidesTheRespiratoryScore() {
		for (boolean ventilated : new boolean[] { true, false }) {
			ComplexPhenotypeInstance cpi = new ComplexPhenotypeInstance();
			cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("PaO2_FiO2", 150d));
			cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Mechanically_Ventilated", ventilated));
			ReasonerReport rr = man.derivePhenotypes(cpi, PhenotypeReasoner.HERMIT).getFinalReport();
			// With a PaO2/FiO2 of 150, ventilation gives score 3 and no ventilation gives score 2.
			assertEquals(ventilated ? 3 : 2, rr.getScore("SOFA_Respiratory_System_Score"));
		}
	}

	@Test
	void theHighestCardiovascularScoreCounts() {
		// The lower dopamine and the added epinephrine match scores 2 and 4 at once. SOFA_Score
		// becomes 18, that is 16 - 2 + 4, so only the higher score is counted.
		ComplexPhenotypeInstance cpi = patient("Dopamine");
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Dopamine", 3.0));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Epinephrine", 0.2));
		ReasonerReport rr = man.derivePhenotypes(cpi, PhenotypeReasoner.HERMIT).getFinalReport();
		assertEquals(List.of("SOFA_Cardiovascular_System_Score_2", "SOFA_Cardiovascular_System_Score_4"),
				rr.getRestrictedBooleanPhenotypes("SOFA_Cardiovascular_System_Score").stream().map(c -> c.getName()).toList());
		assertEquals(18, rr.getAbstractCalculationPhenotype("SOFA_Score").getCalculatedValue());
	}

	@Test
	void aCalculationWaitsForAllItsVariables() {
		// Without platelets there is no coagulation score, so SOFA_Score is never calculated. Only
		// GCS_Score appears, and there are two reports in all.
		ReasonerReports reports = man.derivePhenotypes(patient("Platelets"), PhenotypeReasoner.HERMIT);
		assertEquals(2, reports.size());
		assertEquals(Set.of("GCS_Score"), reports.getFinalReport().getAbstractCalculationPhenotypesNames());
		assertNull(reports.getFinalReport().getScore("SOFA_Coagulation_Score"));
	}

	@Test
	void reasoningLeavesNoIndividuals() throws Exception {
		// Two runs on the same manager must give the same GCS result, and the written file must
		// hold no individuals, so nothing a run adds outlasts it.
		man.derivePhenotypes(patient(), PhenotypeReasoner.HERMIT);
		assertEquals(9d, results(man.derivePhenotypes(patient("Platelets"), PhenotypeReasoner.HERMIT).getFinalReport()).get("GCS_Score"));
		man.write();
		assertEquals(0, OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(dir.resolve("sofa.owl").toFile())
				.individualsInSignature().count());
	}
}
