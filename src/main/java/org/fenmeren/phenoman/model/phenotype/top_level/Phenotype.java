package org.fenmeren.phenoman.model.phenotype.top_level;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * A phenotype: a Category with the names of the categories it belongs to.
 */
public abstract class Phenotype extends Category {

	private Set<String> categories;

	public Phenotype(String name, String title, String... categories) {
		super(name, title);
		this.categories = new TreeSet<>(Arrays.asList(categories));
	}

	public Set<String> getCategories() {
		return categories;
	}
}
