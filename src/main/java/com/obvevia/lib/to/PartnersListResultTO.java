/*
 * Collects a response code and a Vector of partners, starting with code 0 and an empty list.
 */
package com.obvevia.lib.to;

import java.util.Vector;

public class PartnersListResultTO
{
	private int responseCode;
	private Vector partners;
	
	public PartnersListResultTO()
	{
		responseCode = 0;
		partners = new Vector();
	}

	public void setResponseCode(int res)
	{
		responseCode = res;
	}	
	
	public int getResponseCode()
	{
		return responseCode;
	}	
	
	/**
	 * Replaces the list; addPartner then appends to the vector set here.
	 */
	public void setPartners(Vector partners)
	{
		this.partners = partners;
	}

	/**
	 * Appends at the end, so partners keep the order in which they were added.
	 */
	public void addPartner(PartnerTO partner)
	{
		partners.addElement(partner);
	}
	
	public Vector getPartners()
	{
		return partners;
	}	
	
}
