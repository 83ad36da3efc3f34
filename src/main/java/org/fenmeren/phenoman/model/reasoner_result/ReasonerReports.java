package org.fenmeren.phenoman.model.reasoner_result;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports of the reasoner's passes over one complex instance, in order; the last is the final
 * report, the others are temporal reports.
 */
public class ReasonerReports {

	private List<ReasonerReport> reports = new ArrayList<>();

	public void add(ReasonerReport report) {
		reports.add(report);
	}

	public int size() {
		return reports.size();
	}

	public List<ReasonerReport> getTemporalReports() {
		return reports.subList(0, Math.max(0, reports.size() - 1));
	}

	public ReasonerReport getFinalReport() {
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}
}
