/*
 * Runs one derivation over the ontology in ONTO/SOFA_NEW.owl and exports the results. It builds a
 * ComplexPhenotypeInstance from ten single values and passes it to the manager with the HERMIT
 * reasoner. It prints every temporal report and then the final report. It then writes two graphs,
 * one for the abstract phenotype SOFA_Score and one for the final report, each to both a GraphML
 * file and a PNG file.
 */
package org.fenmeren.phenoman;

import de.norvonex.graph_api.graph.Graph;

import org.fenmeren.phenoman.man.PhenotypeOntologyManager;
import org.fenmeren.phenoman.man.PhenotypeReasoner;
import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReport;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReports;

public class SOFAReas {

	public static void main(String[] args) {
		// false keeps the ontology as loaded, but the constructor still runs init(), which adds
		// the core classes and properties to it.
		PhenotypeOntologyManager man = new PhenotypeOntologyManager("ONTO/SOFA_NEW.owl", false);
		
		ComplexPhenotypeInstance cpi = new ComplexPhenotypeInstance();
		// The constructor overloads cover a name with no value (this line), a double, a String and
		// a boolean; each entry names a phenotype that must exist in the loaded ontology.
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Bilirubin_ge_2_0_l_6_0"));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Creatinine", 2.5));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Dopamine", 4.6));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Eye_Response", "Opens eyes in response to voice"));
		// The d suffix makes these literals doubles, like 2.5 and 4.6 above, rather than int
		// literals.
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("MAP", 70d));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Mechanically_Ventilated", true));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Motor_Response", "Extension to painful stimuli"));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("PaO2_FiO2", 50d));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Platelets", 40000d));
		cpi.addSinglePhenotypeInstance(new SinglePhenotypeInstance("Verbal_Response", "Confused, disoriented"));
		
		// The manager builds a new reasoner for this call and calls cop.removeIndividuals() before
		// it returns the reports.
		ReasonerReports rr = man.derivePhenotypes(cpi, PhenotypeReasoner.HERMIT);
		
		System.out.println("TEMPORAL REPORTS:"); 
		for(ReasonerReport tr : rr.getTemporalReports()) {
			System.out.println(tr);
		}
		
		System.out.println("FINAL REPORT:"); 
		System.out.println(rr.getFinalReport());
		
		// SOFA_Score is drawn as a decision tree only if the finder lists it as an abstract
		// boolean phenotype; otherwise PhenotypeImageCreator draws it.
		Graph sofaGraph = man.createAbstractPhenotypeGraph("SOFA_Score");
		man.writeGraphToGraphML(sofaGraph, "sofa.graphml");
		// true is the setLeftToRight flag passed to JGraphXWriter.write.
		man.writeGraphToPNG(sofaGraph, true, "sofa.png");
		
		// Only the final report is drawn; the temporal reports are printed but not rendered.
		Graph rrGraph = man.createReasonerReportGraph(rr.getFinalReport());
		man.writeGraphToGraphML(rrGraph, "sofa_rr.graphml");
		man.writeGraphToPNG(rrGraph, true, "sofa_rr.png");
	}
}
