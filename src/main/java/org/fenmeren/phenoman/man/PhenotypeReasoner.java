/*
 * Derives phenotypes for a complex phenotype instance by asserting it and its single phenotype
 * instances as individuals in the COP ontology, running the chosen reasoner through OntoMan and
 * recording inferred classes in a ReasonerReport. Each call appends one report to the shared
 * reports collection. When a pass yields abstract calculation phenotype names not seen before,
 * their calculated values are added to the instance as new single phenotype instances and the
 * derivation runs again. The acpNames and reports fields are never reset here, so they accumulate
 * over the object's lifetime.
 */
package org.fenmeren.phenoman.man;

import de.norvonex.onto_api.OntoMan;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.fenmeren.phenoman.model.instance.ComplexPhenotypeInstance;
import org.fenmeren.phenoman.model.instance.SinglePhenotypeInstance;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReport;
import org.fenmeren.phenoman.model.reasoner_result.ReasonerReports;
import org.fenmeren.phenoman.onto.COP;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLNamedIndividual;

public class PhenotypeReasoner 
{

	private COP cop;
	private OntoMan om;
	private PhenotypeFinder finder;
	private PhenotypeReader reader;
	
	/**
	 * Any value other than HERMIT selects Pellet in setReasoner.
	 */
	public static final int HERMIT = 0;
	public static final int PELLET = 1;
	
	/**
	 * Grows across passes and calls; the recursion in derivePhenotypes stops once a pass adds
	 * nothing new to it.
	 */
	private Set<String> acpNames;
	
	private ReasonerReports reports;

	public PhenotypeReasoner(COP cop, OntoMan om, PhenotypeFinder finder, PhenotypeReader reader) {

		this.cop = cop;
		this.om = om;
		this.finder = finder;
		this.reader = reader;
		
		this.acpNames = new HashSet<String>();
		
		this.reports = new ReasonerReports();
	}

	public ReasonerReports derivePhenotypes(ComplexPhenotypeInstance cpi, int reasonerType)	{

		// Numbered one above the report count so far, so the third pass gets 3.
		ReasonerReport rr = new ReasonerReport(cpi, reports.size() + 1);
		reports.add(rr);

		//Add all complex and single phenotypes to the ontology
		OWLNamedIndividual cpiInd = cop.getIndividual(cpi.getName());
		// Individuals are asserted before the reasoner is set and queried so that deriveTypes sees
		// them; each pass re-asserts every instance, including ones added by
		// hasNewCalculatedPhenotypes.
		cop.addIndividual(cpiInd, cop.CLS_COMPLEX_PHENOTYPE);
		for(SinglePhenotypeInstance spi : cpi.values())
			addSinglePhenotypeInstance(cpiInd, spi);
	
		//Set the reasoner
		setReasoner(reasonerType);

		//Add each single phenotype to the report
		for(SinglePhenotypeInstance spi : cpi.values())
		{
			//Add restricted single phenotype classes for abstract single phenotypes
			if(finder.isAbstractSinglePhenotypeName(spi.getAbstractPhenotypeName()))				
				rr.addSinglePhenotype(spi, reader.getPhenotype(spi.getAbstractPhenotypeName()), 
						getRestrictedSinglePhenotypes(om.deriveTypes(cop.getIndividual(spi.getName()))));	
			//Add restricted calculation phenotype classes for abstract calculation phenotypes
			else
				if(finder.isAbstractCalculationPhenotypeName(spi.getAbstractPhenotypeName()))
				rr.addCalculationPhenotype(spi, reader.getPhenotype(spi.getAbstractPhenotypeName()),
						getRestrictedCalculationPhenotypes(om.deriveTypes(cop.getIndividual(spi.getName()))));
		}

		//Derive types of cpi
		om.deriveTypes(cpiInd)
		.filter(c -> finder.isRestrictedBooleanPhenotypeClass(c) || finder.isAbstractCalculationPhenotypeClass(c))
		.forEach(c -> {
			
			String cName = c.getIRI().getShortForm();
			
			// Checked first, so a class matching both filter conditions is reported only as a
			// boolean phenotype.
			if(finder.isRestrictedBooleanPhenotypeClass(c))
			{
				String abpName = finder.getAbstractPhenotypeName(cName);
				// The abstract parent is resolved from the restricted class name and reported
				// together with it.
				rr.addBooleanPhenotype(reader.getPhenotype(abpName), reader.getPhenotype(cName));
			}
			else
				if(finder.isAbstractCalculationPhenotypeClass(c))
				rr.addAbstractCalculationPhenotype(reader.getPhenotype(cName));
		});

		// Must run before hasNewCalculatedPhenotypes, which reads the calculated values.
		rr.calculate();
		
		//Repeat derivation while new calculated phenotypes appear
		if(hasNewCalculatedPhenotypes(rr, cpi))
			return derivePhenotypes(cpi, reasonerType);
		else	
			return reports;
		
	}
	
	/**
	 * Example: report names {A, B} with acpNames {A} records B, adds an instance for B holding its
	 * calculated value and returns true; a later pass with {A, B} returns false.
	 */
	private boolean hasNewCalculatedPhenotypes(ReasonerReport rr, ComplexPhenotypeInstance cpi)
	{
		Set<String> newAcpNames = new HashSet<String>(rr.getAbstractCalculationPhenotypesNames());			
		newAcpNames.removeAll(acpNames);
		
		if(newAcpNames.isEmpty())
			return false;
		else
		{
			acpNames.addAll(newAcpNames);	
			for(String newAcpName : newAcpNames)
			{
				SinglePhenotypeInstance newIns = new SinglePhenotypeInstance(newAcpName, rr.getAbstractCalculationPhenotype(newAcpName).getCalculatedValue());
				cpi.addSinglePhenotypeInstance(newIns);
			}
			
			return true;
		}
			
	}

	private void setReasoner(int reasonerType)
	{
		if(reasonerType == HERMIT)
			om.setHermitReasoner();
		else
			om.setPelletReasoner();
	}

	/**
	 * Both branches link the instance to the complex individual by has-part. A restricted instance
	 * gets no value. An abstract one gets the first value present, checked as boolean, string,
	 * integer, double, then date; if none is present, no value is asserted.
	 */
	private void addSinglePhenotypeInstance(OWLNamedIndividual cpiInd, SinglePhenotypeInstance spi)
	{
		OWLNamedIndividual spiInd = cop.getIndividual(spi.getName());

		if(spi.isRestricted())				
		{
			//Add restricted single phenotype instance to the ontology
			OWLClass rspCls = cop.getClass(spi.getRestrictedPhenotypeName());
			cop.addIndividual(spiInd, rspCls);
			cop.addObjectPropertyAssertion(cpiInd, cop.OPR_HAS_PART, spiInd);
		}
		else
		{
			//Add abstract single phenotype instance to the ontology
			OWLClass aspCls = cop.getClass(spi.getAbstractPhenotypeName());
			cop.addIndividual(spiInd, aspCls);
			cop.addObjectPropertyAssertion(cpiInd, cop.OPR_HAS_PART, spiInd);

			//Add observed value to the single phenotype instance
			if(spi.hasBooleanValue())
				cop.addDataPropertyAssertion(spiInd, cop.DPR_HAS_VALUE, spi.getBooleanValue());
			else
				if(spi.hasStringValue())
					cop.addDataPropertyAssertion(spiInd, cop.DPR_HAS_VALUE, spi.getStringValue());
				else
					if(spi.hasIntegerValue())
						cop.addDataPropertyAssertion(spiInd, cop.DPR_HAS_VALUE, spi.getIntegerValue());
					else
						if(spi.hasDoubleValue())
							cop.addDataPropertyAssertion(spiInd, cop.DPR_HAS_VALUE, spi.getDoubleValue());
						else
							if(spi.hasDateValue())
								cop.addDataPropertyAssertion(spiInd, cop.DPR_HAS_VALUE, spi.getDateValue());

		}
	}

	/**
	 * Keeps only restricted single phenotype classes and resolves each by its short IRI name;
	 * collecting to a set drops repeats.
	 */
	private Set<Category> getRestrictedSinglePhenotypes(Stream<OWLClass> classes)
	{
		return classes.filter(c -> finder.isRestrictedSinglePhenotypeClass(c))
				.map(c -> reader.getPhenotype(c.getIRI().getShortForm()))
				.collect(Collectors.toSet());
	}

	/**
	 * Same as getRestrictedSinglePhenotypes, filtered to restricted calculation phenotype classes.
	 */
	private Set<Category> getRestrictedCalculationPhenotypes(Stream<OWLClass> classes)
	{
		return classes.filter(c -> finder.isRestrictedCalculationPhenotypeClass(c))
				.map(c -> reader.getPhenotype(c.getIRI().getShortForm()))
				.collect(Collectors.toSet());
	}
}
