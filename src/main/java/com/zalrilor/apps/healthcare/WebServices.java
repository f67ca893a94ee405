/*
 * Calls remote SOAP operations with ksoap2 and returns each reply as a string. Each public method
 * builds a SoapObject named after its operation, adds the parameters in order, and passes it to
 * getResponse. getResponse posts a SOAP 1.1 envelope and reads back a primitive result. Any
 * failure to read a result becomes the string error, which callers test for.
 */
package com.zalrilor.apps.healthcare;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServices 
{
	// Namespace of the Webservice - can be found in WSDL
	private static String NAMESPACE = "http://tempuri.org/";
	// Webservice URL - WSDL File location; the setting healthcare.service.url points it elsewhere
	private static String URL = "http://service.example/healthcarewcf/Service.svc";
	// SOAP Action URI again Namespace + Web method name
	private static String SOAP_ACTION = "http://tempuri.org/IService/";
	
	public static String bannerMethod()
	{
		String METHOD_NAME = "banner";
		
		SoapObject parentModel = new SoapObject(NAMESPACE,METHOD_NAME);

		return getResponse(parentModel,METHOD_NAME);
	}
	
	public static String healthTipMethod()
	{
		String METHOD_NAME = "healthTip";
	
		SoapObject parentModel = new SoapObject(NAMESPACE,METHOD_NAME);

		return getResponse(parentModel,METHOD_NAME);
	}
	
	public static String insertUserDetail(String fullName, String mobile, String email, String gender, int age, String disease,String phoneMaker, String modelNo)
	{
			String METHOD_NAME = "InsertPatientInfo";
			
			SoapObject parentModel = new SoapObject(NAMESPACE,METHOD_NAME);
			parentModel.addProperty("fullName", fullName);
			parentModel.addProperty("mobile", mobile);
			parentModel.addProperty("email", email);
			parentModel.addProperty("gender", gender);
			// age goes as an int property, so callers must parse it first.
			parentModel.addProperty("age", age);
			parentModel.addProperty("disease", disease);
			parentModel.addProperty("phoneMaker", phoneMaker);
			parentModel.addProperty("modelNo", modelNo);
	
			return getResponse(parentModel,METHOD_NAME);
	}
	/**
	 * The SOAP action is the prefix plus the operation name, for example the prefix followed by
	 * InsertPatientInfo.
	 */
	private static String getResponse(SoapObject parentModel,String methodName)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 write the parameters in the operation's namespace, as .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(parentModel);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("healthcare.service.url", URL));
		// With debug on, the transport keeps the raw request and response dumps.
		androidHttpTransport.debug = true;
		try 
		{
			// Transport and parse errors are only printed here; reading the envelope below decides
			// the result.
			androidHttpTransport.call(SOAP_ACTION+methodName, envelope);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
				
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		String resTxt;
		try
		{
			// A reply that is missing or is not a primitive lands in the catch and becomes error.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			resTxt = response.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			resTxt = "error";
		}
		return resTxt;
	}
}
