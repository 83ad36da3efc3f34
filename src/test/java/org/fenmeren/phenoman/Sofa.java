package org.fenmeren.phenoman;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.fenmeren.phenoman.man.PhenotypeOntologyManager;

/**
 * Builds the SOFA ontology once with SOFAGen, and opens managers over copies of it.
 */
public final class Sofa {

	public static final Path FILE = Paths.get("ONTO/SOFA_NEW.owl");
	private static boolean built;

	public static synchronized void build() throws Exception {
		if (!built) {
			SOFAGen.main(new String[0]);
			built = true;
		}
	}

	public static PhenotypeOntologyManager open(Path dir) throws Exception {
		build();
		Path copy = Files.copy(FILE, dir.resolve("sofa.owl"));
		return new PhenotypeOntologyManager(copy.toString(), false);
	}
}
