/*
 * Pairs a response code with one partner; the constructor sets code 0 and an empty PartnerTO.
 */
package com.obvevia.lib.to;

public class PartnerSingleResultTO
{
	private int responseCode;
	private PartnerTO partner;
	
	public PartnerSingleResultTO()
	{
		responseCode = 0;
		// Starts non-null, so getPartner returns an empty partner when no partner was ever set.
		partner = new PartnerTO();
	}

	public void setResponseCode(int res)
	{
		responseCode = res;
	}	
	
	public int getResponseCode()
	{
		return responseCode;
	}	
	
	public void setPartner(PartnerTO partner)
	{
		this.partner = partner;
	}

	public PartnerTO getPartner()
	{
		return partner;
	}
}
