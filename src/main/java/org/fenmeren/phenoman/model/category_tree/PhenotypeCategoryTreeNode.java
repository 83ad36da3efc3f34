package org.fenmeren.phenoman.model.category_tree;

import java.util.ArrayList;
import java.util.List;

import org.fenmeren.phenoman.model.phenotype.top_level.Category;

/**
 * A node of the category tree: a category (or, in a tree with phenotypes, a phenotype) and its
 * children.
 */
public class PhenotypeCategoryTreeNode {

	private Category category;
	private List<PhenotypeCategoryTreeNode> children = new ArrayList<>();

	public PhenotypeCategoryTreeNode(Category category) {
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}

	public String getName() {
		return category.getName();
	}

	public List<PhenotypeCategoryTreeNode> getChildren() {
		return children;
	}

	public void addChild(PhenotypeCategoryTreeNode child) {
		children.add(child);
	}
}
