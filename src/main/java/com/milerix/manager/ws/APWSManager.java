package com.milerix.manager.ws;

import android.os.AsyncTask;

import com.milerix.MileRixApplication;
import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.ws.bean.APWSCache;
import com.milerix.manager.ws.wsrequest.APWSObjectRequest;
import com.milerix.manager.ws.wsrequest.APWSRequest;
import com.milerix.util.APLog;
import com.milerix.util.APNetworkUtils;
import com.milerix.util.APPrefUtils;
import com.milerix.util.APScreenUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.caldano.wsmanager.APBaseUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APWSManager extends MileRixModuleManagerBase {
	
	private final static List<APWSRequest> requests = new ArrayList<APWSRequest>();
	private final static LinkedHashMap<APWSRequest, APWSConnection> connections = new LinkedHashMap<APWSRequest, APWSConnection>();
	private static boolean acceptParallel = true;

	/**
	 * Send a WS request
	 * @param apWSRequest An APWSRequest instance (APWSObjectRequest).
	 * @return The same APWSRequest instance
	 */
	public final static APWSRequest<?> doRequest(APWSRequest<?> apWSRequest) {
		
		addRequestToQueue(apWSRequest);
		return apWSRequest;
	}
	
	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @return The APWSRequest instance, call "setOnAPWSCallListener(OnAPWSCallListener onAPWSCallListener)" to handle the callback 
	 */
	public final static APWSRequest<String> doRequest(HttpMethod method, String action) {
		
		return doRequest(method, action, null);
	}

	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @param getParams GET parameters
	 * @return The APWSRequest instance, call "setOnAPWSCallListener(OnAPWSCallListener onAPWSCallListener)" to handle the callback 
	 */
	public final static APWSRequest<String> doRequest(HttpMethod method, String action, LinkedHashMap<String, String> getParams) {
		return doRequest(method, action, getParams, (OnAPWSCallListener<?>)null);
	}	

	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @param getParams GET parameters
	 * @param onAPWSCallListener Callback
	 * @return The APWSRequest instance 
	 */
	@SuppressWarnings("rawtypes")
	public final static APWSRequest<String> doRequest(HttpMethod method, String action, LinkedHashMap<String, String> getParams, final OnAPWSCallListener<?> onAPWSCallListener) {
		return (APWSRequest<String>) doRequest(method, action, getParams, new LinkedHashMap<String, String>(), onAPWSCallListener, String.class);
	}	
	
	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @param getParams GET parameters
	 * @param postParams POST parameters
	 * @return The APWSRequest instance, call "setOnAPWSCallListener(OnAPWSCallListener onAPWSCallListener)" to handle the callback 
	 */
	public final static APWSRequest<String> doRequest(HttpMethod method, String action, LinkedHashMap<String, String> getParams, LinkedHashMap<String, String> postParams) {
	
		return (APWSRequest<String>) doRequest(method, action, getParams, postParams, (OnAPWSCallListener<?>)null, String.class);
	}	

	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @param getParams GET parameters
	 * @param postParams POST parameters
	 * @param onAPWSCallListener Callback
	 * @param responseObjectClass Response wrapping class
	 * @return The APWSRequest instance
	 */
	@SuppressWarnings("rawtypes")
	public final static APWSRequest<?> doRequest(HttpMethod method, String action, LinkedHashMap<String, String> getParams, LinkedHashMap<String, String> postParams, final OnAPWSCallListener<?> onAPWSCallListener, Class responseObjectClass) {
		return doRequest(method, action, getParams, postParams, new LinkedHashMap<String, String>(), onAPWSCallListener, responseObjectClass);
	}
	
	/**
	 * Send a WS request
	 * @param method GET, POST
	 * @param action WS action
	 * @param getParams GET parameters
	 * @param postParams POST parameters
	 * @param headers HTTP headers
	 * @param onAPWSCallListener Callback
	 * @param responseObjectClass Response wrapping class
	 * @return The APWSRequest instance
	 */
	@SuppressWarnings("rawtypes")
	public final static APWSRequest<?> doRequest(HttpMethod method, String action, LinkedHashMap<String, String> getParams, LinkedHashMap<String, String> postParams, LinkedHashMap<String, String> headers, final OnAPWSCallListener<? extends Object> onAPWSCallListener, Class responseObjectClass) {
		APWSRequest req = new APWSObjectRequest(method, action, responseObjectClass);
		req.setGetParams(getParams);
		req.setPostParams(postParams);
		req.setHeaders(headers);
		req.setOnAPWSCallListener(onAPWSCallListener);
		addRequestToQueue(req);
		return req;
	}

	/**
	 * Add the request to the queue
	 * If there is no running request, runQueue
	 * @param apWSRequest
	 */
    private static void addRequestToQueue(APWSRequest apWSRequest) {
		requests.add(apWSRequest);

		if (connections.size() <= 0)
			runQueue();
	}
    
    /**
     * Take the first request of the queue, while The Parallel mode is ok
     */
    private static void runQueue() {
    	while (requests.size() > 0 && acceptParallel) {
        	APWSRequest currentRequest = requests.get(0);
        	
        	acceptParallel = currentRequest.isAcceptParallelRequest();

        	APWSManager.execute(currentRequest);
    	}
    }
    
    /**
     * Start a WS request
     * @param apWSRequest
     */
    private static void execute(APWSRequest<?> apWSRequest) {
    	APWSConnection connection;
    	
    	if (!(getContext() instanceof MileRixApplication) && !apWSRequest.isSdkRequest())
    		connection = new APWSConnectionV3(apWSRequest);
    	else
    		connection = new APWSConnection(apWSRequest);
    		
    	connections.put(apWSRequest, connection);
		requests.remove(apWSRequest);
    		
    	connection.execute();
	}
    
    /**
     * When a requests is finished
     * @param apWSRequest
     */
    private static void onRequestFinished(APWSRequest apWSRequest) {
    	connections.remove(apWSRequest);
    	
    	if (connections.size() <= 0) {
    		acceptParallel = true;
    	}
		
    	if (apWSRequest.getAction() != null)
    		addToStack(apWSRequest);

		runQueue();
    }
    
    /**
     * Cancel a WS request
     * @param apWSRequest
     */
	public final static void cancelRequest(APWSRequest apWSRequest) {
		if (connections.containsKey(apWSRequest))
			connections.get(apWSRequest).cancel(true);

		if (apWSRequest.getOnAPWSCallListener() != null)
			apWSRequest.getOnAPWSCallListener().onCancel();
		
		apWSRequest.setCancelled(true);
		requests.remove(apWSRequest);
	}

	/**
	 * Cancel the WS requests related to the given tag
	 * @param tag
	 */
	public final static void cancelRequestsByTag(String tag) {
		// Iterate over a copy, cancelRequest removes from the queue
		for (APWSRequest apWSRequest : new ArrayList<APWSRequest>(requests)) {
			if (tag == null || (apWSRequest.getTag() != null && apWSRequest.getTag().equals(tag))) {
				cancelRequest(apWSRequest);
			}
		}
		
		for (APWSRequest apWSRequest : connections.keySet()) {
			if (tag == null || (apWSRequest.getTag() != null && apWSRequest.getTag().equals(tag))) {
				cancelRequest(apWSRequest);
			}
		}
	}

	/**
	 * Cancel all requests
	 */
	public static void cancelAll() {
		cancelRequestsByTag(null);
	}
	
	/**
	 * Save to the Stack of last request
	 * @param apWSRequest
	 */
	private static void addToStack(APWSRequest apWSRequest) {
		JSONArray lastRequests = getStack(29);
		
		try {				
			if (!apWSRequest.getAction().equals("/v4/sdk/stat/") && apWSRequest.getDateStart() > 0) {
				JSONObject lastRequest = new JSONObject();
				String result=apWSRequest.getResponseContent();
				if (result != null && result.length()>500) {
					result = result.substring(0,500);
				}
				lastRequest.put("result", result);
				lastRequest.put("status_code", apWSRequest.getResponseHttpCode());				
				lastRequest.put("timestamp_start", apWSRequest.getDateStart());
				lastRequest.put("timestamp_end", apWSRequest.getDateEnd());				
				lastRequest.put("http_method",apWSRequest.getMethod().toString());
				lastRequest.put("body", apWSRequest.getFinalBody());			
				lastRequest.put("URL", apWSRequest.getFinalUrl());			
				lastRequest.put("headers", apWSRequest.getFinalHeaders());			
				lastRequests.put(lastRequest);
				
				String json = lastRequests.toString();
				APPrefUtils.writeString("PREFS_LAST_REQUEST", json);
			}
		} catch (Exception e) {
			APLog.printError(APWSManager.class, e);
			APPrefUtils.writeString("PREFS_LAST_REQUEST", "[]");
		}
	}

	
	/**
	 * Get the Stack of last requests
	 * @param lastCount Number of requests
	 * @return JSONArray 
	 */
	public static JSONArray getStack(int lastCount) {
		JSONArray lastRequests;
		
		try {				
			lastRequests = new JSONArray(APPrefUtils.readString("PREFS_LAST_REQUEST", "[]"));
			if (lastRequests.length() > lastCount) {
				JSONArray tmp = new JSONArray();
				
				for (int i = lastRequests.length() - lastCount; i < lastRequests.length(); i++)
					tmp.put(lastRequests.get(i));
				
				lastRequests = tmp;
			}
		} catch (Exception e) {
			lastRequests = new JSONArray();
		}
		
		return lastRequests;
	}

	/**
	 * Get the stack in JSON
	 * @param lastCount Number of requests
	 * @return JSON
	 */
	public static String getStackJSON(int lastCount) {
		JSONArray lastStack = getStack(lastCount);
		String json = "[]";
		
		try {
			json = lastStack.toString();
		} catch (Exception e) {}
		
		return json;
	}

	/**
	 * Get the compilation of SDK headers using the output format and charset of the APWSRequest instance
	 * @param request
	 * @return HashMap to put in headers
	 */
	public static HashMap<String, String> getSdkHeaders(APWSRequest request) {
		return getSdkHeaders(request.getOutputFormat(), request.getCharset(), null);
	}

	/**
	 * Get the compilation of SDK headers
	 * @return HashMap to put in headers
	 */
	public static HashMap<String, String> getSdkHeaders() {
		return getSdkHeaders(APWSManager.OutputFormat.JSON, "UTF-8", null);
	}

	/**
	 * Get the compilation of SDK headers
	 * @param outputFormat
	 * @param charset
	 * @param cacheContent
	 * @return HashMap to put in headers
	 */
	public static HashMap<String, String> getSdkHeaders(APWSManager.OutputFormat outputFormat, String charset, APWSCache cacheContent) {
		HashMap<String, String> headers = new HashMap<String, String>();
		
		if (outputFormat != null)
			headers.put("Accept", outputFormat.toString());
		else
			headers.put("Accept", "application/json");
		headers.put("Accept-Charset", charset);
		headers.put("Accept-Language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
		String appKey = APWSManager.getLocalConfiguration().getAppKey();
		headers.put("X-AP-Key", appKey);
		headers.put("X-AP-AppVersion", APWSManager.getLocalConfiguration().getAppVersion());
		headers.put("X-AP-SDKVersion", "4.0.0");
		headers.put("X-AP-Deviceuid", APWSManager.getLocalConfiguration().getDevideuid());
		headers.put("X-AP-OS", "android");
		headers.put("X-AP-Screen", APScreenUtils.getScreenSizeString(APWSManager.getContext()));
		headers.put("X-AP-Network", APNetworkUtils.getConnectionType(APWSManager.getContext()));
		headers.put("X-AP-RealTime", String.valueOf(System.currentTimeMillis() / 1000));
		
		// Current content MD5
		if (cacheContent != null)
			headers.put("X-AP-CurrentCache", cacheContent.getMd5());
		
		return headers;
	}

	/**
	 * WS Request whose URL is built by APBaseUrl
	 */
	private static class APWSConnectionV3 extends APWSConnection {
		public APWSConnectionV3(APWSRequest apWSRequest) {
			super(apWSRequest);
		}
		
		protected String forgeUrl() {
			return APBaseUrl.getBaseUrlWithCustomDomain(apWSRequest.getCustomDomain(), apWSRequest.getAction(), apWSRequest.getGetParams(), "json");
		}
	}

	/**
	 * AsyncTask to manage the request, Http Connection, Http Headers, multipart, files...
	 */
    private static class APWSConnection extends AsyncTask<Void, Void, Boolean> {
		private String boundary;
		private static final String LINE_FEED = "\r\n";
		protected APWSRequest apWSRequest;
		private long currentTime;
		private boolean isConnectionActive;

		public APWSConnection(APWSRequest apWSRequest) {
			this.apWSRequest = apWSRequest;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			isConnectionActive = true;
			    			    			
			if (apWSRequest.getOnAPWSCallListener() != null)
				apWSRequest.getOnAPWSCallListener().doBefore(apWSRequest);

			if (APWSManager.getContext() == null) {
				if (apWSRequest.getOnAPWSCallListener() != null)
					apWSRequest.getOnAPWSCallListener().onError(apWSRequest, apWSRequest.getResponseHttpCode(), apWSRequest.getResponseContent());																									
				
				cancel(true);
			} else {			
				if (!APNetworkUtils.isConnected(APWSManager.getContext())) {
					if (apWSRequest.getOnAPWSCallListener() != null)
						apWSRequest.getOnAPWSCallListener().onNoConnection(apWSRequest);
					
			    	isConnectionActive = false;    			    			    			
				}
				
		    	currentTime = System.currentTimeMillis();		    	
		    	boundary = "===" + currentTime + "===";
			}
		}
		
		/**
		 * Background execution => WS Call finalization (Prepare Get/Post, Headers...)
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(Void... params) {
			HttpURLConnection httpConn = null;
			
			if (!isCancelled() && isConnectionActive) {
				try {
					// Get parameters
					if (apWSRequest.getGetParams() == null) apWSRequest.setGetParams(new LinkedHashMap<String, String>());
					// POST parameters
					if (apWSRequest.getPostParams() == null) apWSRequest.setPostParams(new LinkedHashMap<String, String>());
					// Headers
					if (apWSRequest.getHeaders() == null) apWSRequest.setHeaders(new LinkedHashMap<String, String>());
					
					apWSRequest.setDateStart(System.currentTimeMillis() / 1000);
	
		            URL url = new URL(forgeUrl());
		            apWSRequest.setFinalUrl(url.toString());

		            APLog.printAPLog(APLog.Type.INFO, APWSManager.class, "URL = " + url.toString());
		            
		            httpConn = (HttpURLConnection) url.openConnection();
		            
		            PrintWriter writer = null;
		            OutputStream outputStream = null;
		            
		            httpConn.setUseCaches(false);
		            httpConn.setDoInput(true);
		            
		            // Method
		            if (apWSRequest.getMethod() != HttpMethod.GET) {
			            httpConn.setDoOutput(true);
			            httpConn.setRequestMethod("POST");
			            addHeaderToRequest(httpConn, "X-AP-Method", apWSRequest.getMethod().toString());
			            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		            } else {
			            httpConn.setRequestMethod("GET");
		            }		            
		            
		            // Cache MD5
		            APWSCache localResultCacheMd5 = null;
		            
					// Use cache
					if (apWSRequest.shouldUseCache()) {
						String queryMd5 = apWSRequest.getQueryMD5Hash();
						String jsonMd5Content = APPrefUtils.readString("PREFS_WS_MD5" + queryMd5, null);
						
						if (jsonMd5Content != null)
							localResultCacheMd5 = checkMD5(jsonMd5Content);
					}
		            
					
		            // Headers
		            apWSRequest.setFinalHeaders(new LinkedHashMap<String, String>(apWSRequest.getHeaders()));
		            
		            
		            // SDK headers
					HashMap<String, String> headers = getSdkHeaders(apWSRequest.getOutputFormat(), apWSRequest.getCharset(), localResultCacheMd5);

					for (String key : headers.keySet())
						apWSRequest.getFinalHeaders().put(key, headers.get(key));

					Set<String> headersKeys = apWSRequest.getFinalHeaders().keySet();
					
					for (String keyH : headersKeys) {
						String value = (String) apWSRequest.getFinalHeaders().get(keyH);
						addHeaderToRequest(httpConn, keyH, value);	
					}
		            
					if (isCancelled())
						return false;
					
		            // Form data (POST)
					String finalBody = "";
					
					if (apWSRequest.getMethod() != HttpMethod.GET) {
	                    outputStream = httpConn.getOutputStream();
	                    writer = new PrintWriter(new OutputStreamWriter(outputStream, apWSRequest.getCharset()), true);
	                
	                    // Post data
						Set<String> postParamsKeys = apWSRequest.getPostParams().keySet();	
						
						for (String key : postParamsKeys) {
							if (apWSRequest.getMethod() == HttpMethod.POST)
								addFormDataToRequest(writer, key, (String) apWSRequest.getPostParams().get(key));
							else
								addFormDataToRequest(writer, key, (String) apWSRequest.getPostParams().get(key));
		
							finalBody += "&" + key + "=" + apWSRequest.getPostParams().get(key);
						}
					}
	                    
           		 	apWSRequest.setFinalBody(finalBody);					
	                    
					if (isCancelled())
						return false;
					
					// File (POST)
					if (apWSRequest.getMethod() != HttpMethod.GET) {
						Set<String> filesKeys = apWSRequest.getFiles().keySet();
						
						for (String key : filesKeys) {
							final HashMap<String, byte[]> filesPost = (HashMap<String, byte[]>) apWSRequest.getFiles().get(key);
							Set<String> filesPostKeys = filesPost.keySet();
							String keyFile;
							
							if (filesPost.size() > 1)
								keyFile = key + "[]";
							else
								keyFile = key;
							
		                    for (String filename : filesPostKeys) {
		                    	byte[] fileBuffer = filesPost.get(filename);
		                        addFileToRequest(writer, outputStream, keyFile, filename, fileBuffer);                    	
		                    }
						}
					}
					
					if (isCancelled())
						return false;
					
					StringBuilder textResult = new StringBuilder();
					
					if (apWSRequest.getMethod() != HttpMethod.GET) {
	                    writer.append(LINE_FEED).flush();
	                    writer.append("--" + boundary + "--").append(LINE_FEED);
	                    writer.close();
					}
					
					if (isCancelled())
						return false;
					
	                int status = httpConn.getResponseCode();
	                apWSRequest.setReponseHttpCode(status);
	                
	                
	                if (status > 300)
	                	return true;
	                
	                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	                String line = null;
	                
	                while ((line = reader.readLine()) != null) {
	                	textResult.append(line);
					}
						                    
                   reader.close();
                   httpConn.disconnect();
                   
                   String resultText = textResult.toString();
                   apWSRequest.setDateEnd(System.currentTimeMillis() / 1000);
                   
                   // Use cache
                   if (localResultCacheMd5 != null) {
                	   APWSCache resultCacheMd5 = checkMD5(resultText);

                	   if (resultCacheMd5 != null) {
                    	   if (apWSRequest.getOnAPWSCallListener() != null) {
                    		   boolean canUseCache = apWSRequest.getOnAPWSCallListener().canUseCache(resultCacheMd5);
                    		   	
                    		   if (!canUseCache) {
                    			   apWSRequest.setShouldUseCache(false);
                    			   APWSManager.runOnUiThread(new Runnable() {
                    				   @Override
                    				   public void run() {
                    					   APWSManager.doRequest(apWSRequest);
                    				   }
                    			   });
                    			   cancel(true); 
                    			   return false;
                    		   } else {
                    			   resultText = localResultCacheMd5.getContent();
                    		   }
                    	   }                	   
                   	}
                   }

                   apWSRequest.setResponseContent(resultText);
                   apWSRequest.setResponseObject(parseResponse(resultText));

                   if (apWSRequest.shouldUseCache() && apWSRequest.getResponseObject() != null)
                	   saveCache();

                   return true;
				} catch (Exception e) {
					APLog.printError(APWSManager.class, e);

					apWSRequest.setResponseObject(null);
					return true;
				} finally {
					if (httpConn != null)
						httpConn.disconnect();
				}
				
				
			}
			
			return false;
		}

		/**
		 * Dispatch the result to the callback
		 * @param canUseReponse true if the response (or its failure) has to be reported
		 */
		@Override
		protected void onPostExecute(Boolean canUseReponse) {
			APWSManager.onRequestFinished(apWSRequest);

			if (canUseReponse != null && canUseReponse) {
				if (!isCancelled() && apWSRequest.getOnAPWSCallListener() != null) {
					if (apWSRequest.getResponseObject() == null)
						apWSRequest.getOnAPWSCallListener().onError(apWSRequest, apWSRequest.getResponseHttpCode(), apWSRequest.getResponseContent());
					else
						apWSRequest.getOnAPWSCallListener().onResponse(apWSRequest, apWSRequest.getResponseObject());

					if (apWSRequest.getOnAPWSCallListener() != null)
						apWSRequest.getOnAPWSCallListener().doAfter(apWSRequest);
				}
			} else if (apWSRequest.getOnAPWSCallListener() != null) {
				apWSRequest.getOnAPWSCallListener().doAfter(apWSRequest);
			}
		}

		/**
		 * A cancelled task skips onPostExecute, release its slot so the queue goes on
		 */
		@Override
		protected void onCancelled() {
			APWSManager.onRequestFinished(apWSRequest);
		}

		/**
		 * Store the response as the cache of its query: its MD5, date and content
		 */
		private void saveCache() {
			APWSCache apwsCache = new APWSCache();
			apwsCache.setMd5(apWSRequest.getResponseMD5Hash());
			apwsCache.setDateCache(new Date());
			apwsCache.setContent(apWSRequest.getResponseContent());

			try {
				APPrefUtils.writeString("PREFS_WS_MD5" + apWSRequest.getQueryMD5Hash(), new ObjectMapper().writeValueAsString(apwsCache));
			} catch (Exception e) {
				APLog.printError(APWSManager.class, e);
			}
		}

		/**
		 * Check the MD5 to see if cache use is needed
		 * @param content Response to check
		 * @return APWSCache containing the the md5 value of the content
		 */
		private APWSCache checkMD5(String content) {
			APWSCache apwsCache = null;
			
			try {
         	   ObjectMapper objectMapper = new ObjectMapper();
         	   apwsCache = objectMapper.readValue(content, APWSCache.class);						                    		   
        	  } catch (Exception e) {}
			
			return apwsCache;
		}
	
		/**
		 * Finish the Url, adding get params
		 * @return Finalized URL
		 */
		protected String forgeUrl() throws IOException {
        	 String urlStart = "https://";
        	 String urlEnd = ".ws-api.example";
            	
        	 String appName = APWSManager.getLocalConfiguration().getAppName();
            
        	 if (appName == null)
        		 appName = APWSManager.getLocalConfiguration().getAppName();
        		    
        	 String strUrl = "";
            
        	 if (apWSRequest.isSdkRequest())
        		 strUrl = urlStart + "sdk-" + appName + urlEnd;
        	 else
        		 strUrl = urlStart + appName + urlEnd;
            	
        	 if (!apWSRequest.getAction().startsWith("/"))
        		 strUrl += "/";
            	
        	 strUrl += apWSRequest.getAction();
            	
        	 Map<String, String> getParams = apWSRequest.getGetParams();
            	
        	 if (getParams != null && getParams.size() > 0) {
        		 strUrl += "?";
        		 Set<String> getParamsKeys = getParams.keySet();
        		 for (String key : getParamsKeys) {
        			 strUrl += "&" + key + "=" + URLEncoder.encode(String.valueOf(getParams.get(key)), "UTF-8");
        	 	}
        	 }
            	
        	 return strUrl;
        }

		/**
		 * Parse the response into the response class of the request
		 * @param resultText
		 * @return Instance of Object extracted from JSON, null on failure
		 */
		private Object parseResponse(String resultText) {
			Object responseObject;
			
			try {
				
				Class typeOf = apWSRequest.getResponseObjectClass();

				if (typeOf == String.class) {
					responseObject = resultText;
				} else if (typeOf == JSONObject.class) {
					try {
						responseObject = new JSONObject(resultText);
					} catch (JSONException e) {
						responseObject = null;
					}
				} else if (typeOf == JSONArray.class) {
					try {
						responseObject = new JSONArray(resultText);
					} catch (JSONException e) {
						responseObject = null;
					}
				} else {
					ObjectMapper mapper = new ObjectMapper();
					
					responseObject = mapper.readValue(resultText, typeOf);
				}
				
				return responseObject;
			} catch (Exception e1) {
				APLog.printError(APWSManager.class, e1);
			}
			
			return null;
		}	
		
		/**
		 * Add a Form field to the request
		 * @param writer
		 * @param name
		 * @param value
		 * @throws IOException
		 */
	    private void addFormDataToRequest(Writer writer, String name, String value) throws IOException {
	        writer.append("--" + boundary).append(LINE_FEED);
	        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
	        writer.append("Content-Type: text/plain; charset=" + apWSRequest.getCharset()).append(LINE_FEED);
	        writer.append(LINE_FEED);
	        writer.append(value).append(LINE_FEED);
	        writer.flush();
	    }
	    
		/**
		 * Add a raw URL-encoded form field to the request
		 * @param writer
		 * @param name
		 * @param value
		 * @throws IOException
		 */
	    private void addRawDataToRequest(Writer writer, String name, String value) throws IOException {
	    	writer.append(name + "=" + URLEncoder.encode(value, "UTF-8") + "&");
	    }
	 
	    /**
	     * Add a file to the request
	     * @param writer
	     * @param outputStream
	     * @param fieldName
	     * @param fileName
	     * @param fileBuffer
	     * @throws IOException
	     */
	    private void addFileToRequest(Writer writer, OutputStream outputStream, String fieldName, String fileName, byte[] fileBuffer) throws IOException {
	        
	        writer.append("--" + boundary).append(LINE_FEED);
	        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append(LINE_FEED);
	        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED);
	        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
	        writer.append(LINE_FEED);
	        writer.flush();
	 
	        outputStream.write(fileBuffer, 0, fileBuffer.length);
	        outputStream.flush();
	 
	        writer.append(LINE_FEED);
	        writer.flush();
	    }

	    /**
	     * Add http headers to the request
	     * @param httpConn
	     * @param key
	     * @param value
	     */
	    private void addHeaderToRequest(URLConnection httpConn, String key, String value) {
	    	httpConn.addRequestProperty(key, value);
	    }
	}
	
    /**
     * Return format: XML, JSON (default)
     */
	public static enum OutputFormat {
		XML("application/xml"), JSON("application/json");
		
		private final String outputFormat;

	    OutputFormat(String f) {
	        this.outputFormat = f;
	    }

	    public boolean equalsName(String otherName) {
	        return (otherName == null) ? false : outputFormat.equals(otherName);
	    }

	    public String toString() {
	        return outputFormat;
	    }
	}

	/**
	 * HttpMethod: GET, POST, PATCH, PUT, DELETE
	 */
	public static enum HttpMethod {
		GET("GET"), POST("POST"), PATCH("PATCH"), PUT("PUT"), DELETE("DELETE");

		private final String method;

	    HttpMethod(String m) {
	        this.method = m;
	    }

	    public boolean equalsName(String otherName) {
	        return (otherName == null) ? false : method.equals(otherName);
	    }

	    public String toString() {
	        return method;
	    }
	}	
}
