/*
 * Assembles what an organization's home page shows: the InterestOrganization itself, a list of
 * ShortcutEntry links and a list of InterestResult items. It only carries data. The lists are
 * stored and returned by reference, so a caller that edits a returned list changes this object's
 * content.
 */
package cn.synevel.smartphonegw.dto.interest;

import cn.synevel.smartphonegw.dto.other.ShortcutEntry;

import java.util.List;

/**
 * 银行（权益机构）首页
 */
public class InterestHomePage {

	private InterestOrganization interestOrganization;
	private List<ShortcutEntry> shortcutEntries;
	private List<InterestResult> interestResults;

	public InterestOrganization getInterestOrganization() {
		return interestOrganization;
	}

	public void setInterestOrganization(InterestOrganization interestOrganization) {
		this.interestOrganization = interestOrganization;
	}

	public List<ShortcutEntry> getShortcutEntries() {
		return shortcutEntries;
	}

	public void setShortcutEntries(List<ShortcutEntry> shortcutEntries) {
		this.shortcutEntries = shortcutEntries;
	}

	public List<InterestResult> getInterestResults() {
		return interestResults;
	}

	public void setInterestResults(List<InterestResult> interestResults) {
		this.interestResults = interestResults;
	}
}
