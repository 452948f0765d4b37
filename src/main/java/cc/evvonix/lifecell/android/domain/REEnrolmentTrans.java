/*
 * Holds one enrolment transaction entry as four strings and lets ksoap2 read and write it by
 * position through KvmSerializable. The SoapObject constructor fills the fields by property name.
 * getProperty, getPropertyInfo and setProperty map the same fields to indexes 0 to 3 in one fixed
 * order: lastModifiedDate, transNotes, transStatusDesc, username. That order and getPropertyCount
 * must stay in step, or values get serialized under the wrong names.
 */
package cc.evvonix.lifecell.android.domain;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class REEnrolmentTrans implements KvmSerializable{
	/**
	 * Each field stays null until a setter, setProperty or the SoapObject constructor assigns it.
	 */
	private String transStatusDesc;
	private String transNotes;
	private String username;
	private String lastModifiedDate;
	

	public String getTransStatusDesc() {
		return transStatusDesc;
	}


	public void setTransStatusDesc(String transStatusDesc) {
		this.transStatusDesc = transStatusDesc;
	}


	public String getTransNotes() {
		return transNotes;
	}


	public void setTransNotes(String transNotes) {
		this.transNotes = transNotes;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getLastModifiedDate() {
		return lastModifiedDate;
	}


	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}


	@Override
	public String toString() {
		return "REEnrolmentTrans [transStatusDesc=" + transStatusDesc
				+ ", transNotes=" + transNotes + ", username=" + username
				+ ", lastModifiedDate=" + lastModifiedDate + "]";
	}

	public REEnrolmentTrans() {
		
	}
	

	/**
	 * A null soapObject leaves every field null. A property is read only when hasProperty finds
	 * it. A SoapPrimitive is turned into its text and a plain String is cast. Any other value,
	 * such as a nested SoapObject, leaves that field null.
	 */
	public REEnrolmentTrans(SoapObject soapObject)
	{
		if(soapObject == null){
			return;
		}
		
		if(soapObject.hasProperty("lastModifiedDate")){
			Object property= soapObject.getProperty("lastModifiedDate");
			if(property!=null && property.getClass().equals(SoapPrimitive.class)){
				this.lastModifiedDate= property.toString();
				
			}
			else if(property!=null && property instanceof String){
				this.lastModifiedDate = (String)property;
			}
		}
		if(soapObject.hasProperty("transNotes")){
			Object property= soapObject.getProperty("transNotes");
			if(property!=null && property.getClass().equals(SoapPrimitive.class)){
				this.transNotes= property.toString();
				
			}
			else if(property!=null && property instanceof String){
				this.transNotes = (String)property;
			}
		}
		

		if(soapObject.hasProperty("transStatusDesc")){
			Object property= soapObject.getProperty("transStatusDesc");
			if(property!=null && property.getClass().equals(SoapPrimitive.class)){
				this.transStatusDesc= property.toString();
				
			}
			else if(property!=null && property instanceof String){
				this.transStatusDesc = (String)property;
			}
		}
		if(soapObject.hasProperty("username")){
			Object property= soapObject.getProperty("username");
			if(property!=null && property.getClass().equals(SoapPrimitive.class)){
				this.username= property.toString();
				
			}
			else if(property!=null && property instanceof String){
				this.username = (String)property;
			}
		}
			
	}
	

	/**
	 * Index 0 gives lastModifiedDate and 3 gives username; any index outside 0 to 3 returns null.
	 */
	public Object getProperty(int index) {
		switch(index){
		case 0:
			return lastModifiedDate;
		case 1:
			return transNotes;
		case 2:
			return transStatusDesc;
		case 3:
			return username;
					
		}
		return null;
	}

	/**
	 * Must equal the number of cases handled in getProperty, getPropertyInfo and setProperty.
	 */
	public int getPropertyCount() {
		return 4;
	}

	/**
	 * Declares each of the four properties as a string under the same name the constructor reads;
	 * any other index leaves info as it was.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "lastModifiedDate";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "transNotes";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "transStatusDesc";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "username";
			break;
		default:
			break;
		}
	}

	/**
	 * Any index outside 0 to 3 leaves the record unchanged.
	 */
	public void setProperty(int index, Object value) {
		// Converting with toString lets a SoapPrimitive or any other object arrive as its text,
		// while null stays null.
		String text = value == null ? null : value.toString();
		switch(index){
		case 0:
			lastModifiedDate = text;
			break;
		case 1:
			transNotes = text;
			break;
		case 2:
			transStatusDesc = text;
			break;
		case 3:
			username = text;
			break;
		default:
			break;
		}
	}

}
