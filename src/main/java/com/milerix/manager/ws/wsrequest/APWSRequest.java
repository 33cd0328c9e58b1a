/*
 * Describes one web service call and carries its outcome. Callers set the HTTP method and action,
 * then add headers, GET and POST parameters and file parts. They can also set options such as
 * charset, custom domain, caching, parallelism and output format. After the call, the same object
 * holds what it produced: the final URL, body and headers, the HTTP code, the raw content, the
 * parsed object of type T, the start and end times and the cancelled flag. getQueryMD5Hash
 * fingerprints the request inputs, and getResponseMD5Hash fingerprints the returned text.
 */
package com.milerix.manager.ws.wsrequest;

import android.util.Log;

import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.util.APHashUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class APWSRequest<T>
{
	
	/**
	 * Class used for the parsed response. The constructor resolves it from the subclass's type
	 * argument, or subclasses set it when that fails.
	 */
	private Class<T> responseObjectClass;
	/**
	 * Stays -1 until a response code is stored; getReponseHttpCode and getResponseHttpCode both
	 * read this field.
	 */
	private int reponseHttpCode;
	private String responseContent;
	private T responseObject;
	private APWSManager.HttpMethod method;
	private String action;
	private LinkedHashMap<String, String> headers;
	private LinkedHashMap<String, String> getParams;
	private LinkedHashMap<String, String> postParams;
	/**
	 * Uploaded files grouped first by form field name, then by file name, each entry holding that
	 * file's bytes.
	 */
	private LinkedHashMap<String, HashMap<String, byte[]>> files;
	private String charset;
	private String customDomain;
	private OnAPWSCallListener<T> onAPWSCallListener;
	private boolean isSdkRequest;
	private boolean acceptParallelRequest;
	private boolean shouldUseCache;
	private long dateStart;
	private long dateEnd;
	private String finalUrl;
	private String finalBody;
	private LinkedHashMap<String,String> finalHeaders;
	private boolean cancelled;
	private APWSManager.OutputFormat outputFormat;
	private String tag;
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public APWSRequest(APWSManager.HttpMethod method, String action)
	{
		try 
		{
			// Works only when the concrete class directly extends APWSRequest with a concrete
			// type; for example, APWSJSONObjectRequest yields JSONObject.class. With a type
			// variable or a raw superclass the cast throws, and the exception is caught and
			// logged, so the field stays null.
			this.responseObjectClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		catch (Exception e) 
		{
			Log.d("APWSRequest", "unkown type");
		}
		this.method = method;
		this.action = action;
		// By default parallel requests and cache use are allowed, the output format is JSON and
		// the HTTP code is -1 until set.
		this.acceptParallelRequest=true;
		this.shouldUseCache=true;
		this.headers = new LinkedHashMap<String, String>();
		this.getParams = new LinkedHashMap<String, String>();
		this.postParams = new LinkedHashMap<String, String>();
		this.files = new LinkedHashMap<String, HashMap<String, byte[]>>();
		this.outputFormat=APWSManager.OutputFormat.JSON;
		this.reponseHttpCode=-1;
	}
	
	/**
	 * Headers keep insertion order; adding an existing key replaces its value but keeps its first
	 * position.
	 */
	public void addHeader(String key, String value) {
		this.headers.put(key, value);
	}
	public void addHeader(String key, int value) {
		this.addHeader(key, String.valueOf(value));
	}
	public void addHeader(String key, long value) {
		this.addHeader(key, String.valueOf(value));
	}	
	public void addHeader(String key, float value) {
		this.addHeader(key, String.valueOf(value));
	}
	/**
	 * Booleans are sent as 1 or 0, not as true or false; GET and POST parameters follow the same
	 * rule.
	 */
	public void addHeader(String key, boolean value) {
		this.addHeader(key, String.valueOf(value?1:0));
	}
	public void addGetParam(String key, String value) {
		this.getParams.put(key, value);
	}
	public void addGetParam(String key, int value) {
		this.addGetParam(key, String.valueOf(value));
	}
	public void addGetParam(String key, long value) {
		this.addGetParam(key, String.valueOf(value));
	}
	public void addGetParam(String key, float value) {
		this.addGetParam(key, String.valueOf(value));
	}
	public void addGetParam(String key, boolean value) {
		this.addGetParam(key, String.valueOf(value?1:0));
	}
	public void addPostParam(String key, String value) {
		this.postParams.put(key, value);
	}
	public void addPostParam(String key, int value) {
		this.addPostParam(key, String.valueOf(value));
	}
	public void addPostParam(String key, long value) {
		this.addPostParam(key, String.valueOf(value));
	}
	public void addPostParam(String key, float value) {
		this.addPostParam(key, String.valueOf(value));
	}
	public void addPostParam(String key, boolean value) {
		this.addPostParam(key, String.valueOf(value?1:0));
	}
	
	public void addFile(String key, String fileName, String filepath) throws IOException
	{
		this.addFile(key, fileName, new File(filepath));
	}
	public void addFile(String key, String fileName, File file) throws IOException
	{
		// The whole file is held in memory, and its length is cast to int to size the buffer.
		int size = (int)file.length();
        byte[] bytes = new byte[size];
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
        buf.read(bytes, 0, bytes.length);
        buf.close();
        this.addFile(key, fileName, bytes );
	}
	/**
	 * Reads the stream to its end in 2048-byte chunks; the stream is not closed here, so closing
	 * it stays with the caller.
	 */
	public void addFile(String key, String fileName, InputStream inputStream) throws IOException
	{		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	    int nRead;
	    byte[] data = new byte[2048];

	    while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
	      buffer.write(data, 0, nRead);
	    }

	    buffer.flush();

	    byte[] bytes = buffer.toByteArray();
	    
	    this.addFile(key, fileName, bytes);
	}
	public void addFile(String key, String fileName, byte[] bytes)
	{
		// Creates the per-field map on first use. A second file with the same field and file name
		// replaces the earlier bytes, and the inner HashMap does not keep file order within a
		// field.
		if(!this.files.containsKey(key)) 
		{
			this.files.put(key, new HashMap<String, byte[]>());
		}
		this.files.get(key).put(fileName, bytes);
	}
	
	
	public void setAcceptParallelRequest(boolean acceptParallelRequest) {
		this.acceptParallelRequest=acceptParallelRequest;
	}
	
	public boolean isAcceptParallelRequest(){
		return this.acceptParallelRequest;
	}
	
	public LinkedHashMap<String, HashMap<String, byte[]>> getFiles() {
		return files;
	}

	public APWSManager.HttpMethod getMethod() {
		return method;
	}

	public String getAction() {
		return action;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return headers;
	}
	/**
	 * Stores the argument as given, with no null check, unlike the GET and POST setters.
	 */
	public void setHeaders(LinkedHashMap<String, String> headers) {
		this.headers = headers;
	}

	public LinkedHashMap<String, String> getGetParams() {
		return getParams;
	}
	public void setGetParams(LinkedHashMap<String, String> getParams) {
		// Null clears the current map instead of storing null. Any other map replaces the
		// reference, so later additions go into the caller's map.
		if(getParams==null)
		{
			this.getParams.clear();
		}
		else
		{
			this.getParams = getParams;
		}
	}
	/**
	 * Follows the same rule as setGetParams: null clears the map, and any other map is used as is.
	 */
	public void setPostParams(LinkedHashMap<String, String> formDatas) {
		if(formDatas==null)
		{
			postParams.clear();
		}
		else
		{
			postParams = formDatas;
		}
	}
	public LinkedHashMap<String, String> getPostParams() {
		return postParams;
	}
	
	public int getReponseHttpCode() {
		return reponseHttpCode;
	}
	public void setReponseHttpCode(int reponseHttpCode) {
		this.reponseHttpCode = reponseHttpCode;
	}
	
	public Class<T> getResponseObjectClass() {
		return responseObjectClass;
	}

	public void setResponseObjectClass(Class<T> responseObjectClass) {
		this.responseObjectClass = responseObjectClass;
	}
	
	public int getResponseHttpCode()
	{
		return reponseHttpCode;
	}
	
	public String getResponseContent()
	{
		return responseContent;
	}
	public void setResponseContent(String responseContent)
	{
		this.responseContent = responseContent;
	}
	
	public void setResponseObject(T responseObject)
	{
		this.responseObject = responseObject;
	}
	
	public T getResponseObject() {
		return responseObject;
	}

	public String getCharset() {
		// Defaults to utf-8 on the first read and keeps that value; the value is lowercased on
		// return, so a charset set as UTF-8 is reported as utf-8.
		if(this.charset==null)
		{
			setCharset("utf-8");
		}
		return this.charset.toLowerCase();
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public void setCustomDomain(String customDomain)
	{
		this.customDomain=customDomain;
	}

	public String  getCustomDomain() {
		return customDomain;
	}
	
	public OnAPWSCallListener<T> getOnAPWSCallListener() {
		return onAPWSCallListener;
	}
	
	public void setOnAPWSCallListener(
			OnAPWSCallListener<T> onAPWSCallListener) {
		this.onAPWSCallListener = onAPWSCallListener;
	}
	
	public boolean isSdkRequest() {
		return isSdkRequest;
	}
	
	public String getQueryMD5Hash () {
		// POST values overwrite GET values with the same key, and the action and method entries
		// overwrite any parameter named action or method. The merged map is then hashed through
		// its Java serialization.
		HashMap<String,String> allQuery = new HashMap<>();
		allQuery.putAll( this.getGetParams() );
		allQuery.putAll( this.getPostParams() );
		allQuery.put("action", this.getAction() );
		allQuery.put("method", this.getMethod().name() );
		String md5 = APHashUtil.encryptToMd5(allQuery);
		return md5;
	}
	
	public String getResponseMD5Hash() {
		String md5 = null;
		try
		{
			// Hashes the UTF-8 bytes of the raw response text; an encoding error leaves the result
			// null.
			md5 = APHashUtil.encryptToMd5(this.responseContent.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e){}
		return md5;
	}
	
	public void setIsSdkRequest(boolean isSdkRequest) {
		this.isSdkRequest = isSdkRequest;
	}
	
	public boolean shouldUseCache() {
		return shouldUseCache;
	}
	
	public void setShouldUseCache(boolean shouldUseCache) {
		this.shouldUseCache = shouldUseCache;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public long getDateStart() {
		return dateStart;
	}

	public void setDateStart(long dateStart) {
		this.dateStart = dateStart;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}

	public String getFinalBody() {
		return finalBody;
	}

	public void setFinalBody(String finalBody) {
		this.finalBody = finalBody;
	}

	public LinkedHashMap<String,String> getFinalHeaders() {
		return finalHeaders;
	}

	public void setOutputFormat(APWSManager.OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}
	
	public APWSManager.OutputFormat getOutputFormat() {
		return this.outputFormat;
	}
	
	public void setFinalHeaders(LinkedHashMap<String,String> finalHeaders) {
		this.finalHeaders = finalHeaders;
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public String toString()
	{
		// Joins the method's enum name and the action with " - ".
		return getMethod().name() + " - " + getAction();
	}

}
