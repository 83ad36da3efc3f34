package org.fenmeren.phenoman.man;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenmeren.phenoman.exception.WrongPhenotypeTypeException;
import org.fenmeren.phenoman.model.phenotype.AbstractBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.AbstractSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedBooleanPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedCalculationPhenotype;
import org.fenmeren.phenoman.model.phenotype.RestrictedSinglePhenotype;
import org.fenmeren.phenoman.model.phenotype.top_level.Category;
import org.fenmeren.phenoman.model.phenotype.top_level.CategoryComparator;
import org.fenmeren.phenoman.onto.COP;
import org.fenmeren.phenoman.onto.DUO;
import org.semanticweb.owlapi.model.OWLClass;

/**
 * Clears or deletes phenotypes and categories in the ontology and finds the phenotypes that depend
 * on a given one.
 */
public class PhenotypeRemover 
{

	private COP cop;
	private DUO duo;
	private PhenotypeFinder finder;
	private PhenotypeReader reader;
	
	public PhenotypeRemover(COP cop, DUO duo, PhenotypeFinder finder, PhenotypeReader reader) 
	{
		this.cop = cop;
		this.duo = duo;
		this.finder = finder;
		this.reader = reader;
	}

	//Clears annotations and equivalent class axioms of an existing p or throws if the existing type differs
	public void checkIfPhenotypeExists(Category p) throws WrongPhenotypeTypeException
	{
		//Check the type of the existing phenotype
		int existingType = finder.getPhenotypeType(p.getName());
		OWLClass pCls = cop.getClass(p.getName());

		//If class exists and type of the class equals type of the new class
		if(p.getType() == existingType)
		{
			//Remove all annotations for p
			cop.removeAnnotations(pCls);

			//Remove all equivalent class axioms for p
			cop.removeAxioms(cop.getEquivalentClassesAxioms(pCls));
		}
		else //...otherwise
			//If phenotype exists but types do not equal
			if(existingType > 0)
				throw new WrongPhenotypeTypeException(p, existingType, cop);
	}
	
	//Clears other superclass axioms and annotations of an existing cat
	public void checkIfCategoryExists(Category cat, String... superCatNames) 
	{
		// Does nothing if cat is not already a category.
		if(finder.isCategory(cat.getName()))	
		{
			// With no superCatNames given, every named superclass axiom of cat is removed.
			List<String> superCatNamesList = Arrays.asList(superCatNames);

			OWLClass catCls = cop.getClass(cat.getName());

			//Get all existing named superclasses of catCls
			Set<String> existingSuperClassesNames = cop.getNamedSuperClassesNames(catCls);

			//Remove all old axioms that does not connect catCls with superCatNames 
			for(String existingSuperClsName : existingSuperClassesNames)
				if(!superCatNamesList.contains(existingSuperClsName))
					cop.removeAxiom(cop.getSubClassOfAxiom
							(catCls, cop.getClass(existingSuperClsName)));
			
			//Remove the given annotations for catCls
			cop.removeAnnotations(catCls, duo.APR_TITLE, cop.APR_TITLE, duo.APR_ALIAS, cop.APR_ALIAS, 
					cop.APR_LABEL, cop.APR_DESCRIPTION, cop.APR_RELATED_CONCEPT);
		}
	}
	
	//Removes all entities with names from the ontology
	public void removePhenotypes(Set<String> pheNames)
	{
		cop.removeEntitiesByNames(pheNames);
	}

	/**
	 * Collects all phenotypes depending on name, directly or through other dependents, except the
	 * phenotype itself, sorted by CategoryComparator. A name of none of the six kinds gives an
	 * empty list.
	 */
	public List<Category> getDependentPhenotypes(String name)
	{
		Category p = reader.getPhenotype(name);

		Set<Category> dependetPhenotypes = new HashSet<Category>();

		if(finder.isAbstractSinglePhenotypeName(name))
		{
			addDependetPhenotypes(p.asAbstractSinglePhenotype(), dependetPhenotypes);
			// The traversal can lead back to p, e.g. an abstract boolean phenotype reached again
			// through a scored restricted one, so p is removed afterwards.
			dependetPhenotypes.remove(p.asAbstractSinglePhenotype());
		}
		else
			if(finder.isRestrictedSinglePhenotypeName(name))
			{
				addDependetPhenotypes(p.asRestrictedSinglePhenotype(), dependetPhenotypes);
				dependetPhenotypes.remove(p.asRestrictedSinglePhenotype());
			}
			else
				if(finder.isAbstractBooleanPhenotypeName(name))
				{
					addDependetPhenotypes(p.asAbstractBooleanPhenotype(), dependetPhenotypes);
					dependetPhenotypes.remove(p.asAbstractBooleanPhenotype());
				}
				else
					if(finder.isRestrictedBooleanPhenotypeName(name))
					{
						addDependetPhenotypes(p.asRestrictedBooleanPhenotype(), dependetPhenotypes);
						dependetPhenotypes.remove(p.asRestrictedBooleanPhenotype());
					}
					else
						if(finder.isAbstractCalculationPhenotypeName(name))
						{
							addDependetPhenotypes(p.asAbstractCalculationPhenotype(), dependetPhenotypes);
							dependetPhenotypes.remove(p.asAbstractCalculationPhenotype());
						}
						else
							if(finder.isRestrictedCalculationPhenotypeName(name))
							{
								addDependetPhenotypes(p.asRestrictedCalculationPhenotype(), dependetPhenotypes);
								dependetPhenotypes.remove(p.asRestrictedCalculationPhenotype());
							}

		// The set has no order, so the list is sorted to make the result stable.
		List<Category> dependetPhenotypesList = new ArrayList<Category>(dependetPhenotypes);
		Collections.sort(dependetPhenotypesList, new CategoryComparator());
		return dependetPhenotypesList;
	}

	/**
	 * Restricted boolean phenotypes that use rcp as a variable, plus their dependents.
	 */
	private void addDependetPhenotypes(RestrictedCalculationPhenotype rcp, Set<Category> dependetPhenotypes)
	{
		for(String rbpName : finder.getRestrictedBooleanPhenotypeNames())
		{
			RestrictedBooleanPhenotype rbp = reader.getRestrictedBooleanPhenotype(rbpName);

			//If rcp is a variable of rbp
			if(rbp.getVariables().contains(rcp.getName()))
			{
				dependetPhenotypes.add(rbp);
				addDependetPhenotypes(rbp, dependetPhenotypes);
			}
		}
	}

	private void addDependetPhenotypes(AbstractCalculationPhenotype acp, Set<Category> dependetPhenotypes)
	{
		//Add all restricted calculation phenotypes that depends on acp
		for(String rcpName : finder.getRestrictedPhenotypeNames(acp.getName()))
		{
			RestrictedCalculationPhenotype rcp = reader.getRestrictedCalculationPhenotype(rcpName);
			dependetPhenotypes.add(rcp);
			addDependetPhenotypes(rcp, dependetPhenotypes);			
		}
	}

	/**
	 * Only a scored rbp leads on to its abstract boolean phenotype. The contains check stops the
	 * loop abp to rbp to abp, which would otherwise recurse without end.
	 */
	private void addDependetPhenotypes(RestrictedBooleanPhenotype rbp, Set<Category> dependetPhenotypes)
	{
		if(rbp.hasScore())
		{
			//Add abstract boolean phenotype from which the restricted boolean phenotype inherits
			String abpName = finder.getAbstractPhenotypeName(rbp.getName());
			AbstractBooleanPhenotype abp = reader.getAbstractBooleanPhenotype(abpName);
			
			if(!dependetPhenotypes.contains(abp))
			{
				dependetPhenotypes.add(abp);			
				addDependetPhenotypes(abp, dependetPhenotypes);
			}
		}
	}

	/**
	 * Dependents of abp are its restricted boolean phenotypes and every abstract calculation
	 * phenotype that uses abp as a variable.
	 */
	private void addDependetPhenotypes(AbstractBooleanPhenotype abp, Set<Category> dependetPhenotypes)
	{
		//Add all restricted boolean phenotypes that depends on abp
		for(String rbpName : finder.getRestrictedPhenotypeNames(abp.getName()))
		{
			RestrictedBooleanPhenotype rbp = reader.getRestrictedBooleanPhenotype(rbpName);
			dependetPhenotypes.add(rbp);
			addDependetPhenotypes(rbp, dependetPhenotypes);
		}

		//Add all abstract calculation phenotypes that depends on abp
		for(String acpName : finder.getAbstractCalculationPhenotypeNames())
		{
			AbstractCalculationPhenotype acp = reader.getAbstractCalculationPhenotype(acpName);
			if(acp.getVariables().contains(abp.getName()))
			{
				dependetPhenotypes.add(acp);
				addDependetPhenotypes(acp, dependetPhenotypes);			
			}
		}
	}


	//Adds all restricted boolean phenotypes that use rsp as a variable, and their dependents
	private void addDependetPhenotypes(RestrictedSinglePhenotype rsp, Set<Category> dependetPhenotypes)
	{		
		for(String rbpName : finder.getRestrictedBooleanPhenotypeNames())
		{
			RestrictedBooleanPhenotype rbp = reader.getRestrictedBooleanPhenotype(rbpName);

			//If rsp is a variable of rbp
			if(rbp.getVariables().contains(rsp.getName()))
			{
				dependetPhenotypes.add(rbp);
				addDependetPhenotypes(rbp, dependetPhenotypes);
			}
		}
	}

	/**
	 * Dependents of asp are its restricted single phenotypes, restricted boolean phenotypes that
	 * use asp as a variable, and abstract calculation phenotypes that use it, each with their own
	 * dependents.
	 */
	private void addDependetPhenotypes(AbstractSinglePhenotype asp, Set<Category> dependetPhenotypes)
	{
		//Add all restricted single phenotypes that depends on asp
		for(String rspName : finder.getRestrictedPhenotypeNames(asp.getName()))
		{
			RestrictedSinglePhenotype rsp = reader.getRestrictedSinglePhenotype(rspName);
			dependetPhenotypes.add(rsp);
			addDependetPhenotypes(rsp, dependetPhenotypes);			
		}

		//Add all restricted boolean phenotypes that depends on asp
		for(String rbpName : finder.getRestrictedBooleanPhenotypeNames())
		{
			RestrictedBooleanPhenotype rbp = reader.getRestrictedBooleanPhenotype(rbpName);
			//If asp is a variable of rbp
			if(rbp.getVariables().contains(asp.getName()))
			{
				dependetPhenotypes.add(rbp);
				addDependetPhenotypes(rbp, dependetPhenotypes);
			}
		}

		//Add all abstract calculation phenotypes that depends on asp
		for(String acpName : finder.getAbstractCalculationPhenotypeNames())
		{
			AbstractCalculationPhenotype acp = reader.getAbstractCalculationPhenotype(acpName);
			if(acp.getVariables().contains(asp.getName()))
			{
				dependetPhenotypes.add(acp);
				addDependetPhenotypes(acp, dependetPhenotypes);			
			}
		}
	}

}
