package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/**
 * The fields of a licence file, as read by {@link LicenseVerifier#deserializeLicense(String)}.
 */
@AtalaInternal
/*package*/ class License {
	public List<String> Assembly = new ArrayList<String>();
	public String Version;
	public String SerialNumber;
	public String Name;
	public String WebDeployUrl;
	public String MachineID;
	public int ServerCPUs;
	public String ServerIP;
	public String Flags;
	public String TiedAssembly;
	public String Signature;
	public String MachineName;
	public String UserName;
	public String PublicKey;
	public Map<String, String> Flag = new HashMap<String, String>();
	private Date expirationDate;

	/** Sets the expiration date from its xsd:dateTime text; an empty text means none. */
	public void setExpirationDate(String value) {
		expirationDate = value == null || value.trim().length() == 0 ? null
				: DatatypeConverter.parseDateTime(value.trim()).getTime();
	}

	/** @return the expiration date, or null when the licence does not expire */
	public Date getExpirationDate() {
		return expirationDate;
	}
}
