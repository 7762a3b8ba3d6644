/*
 * Client for the feed, page, node, page-rate and ad-unit server calls. Each fetch method builds an
 * ApiHttpRequest with its parameters and runs it through the one ApiHttpConnector made in the
 * constructor. It then turns the JSON body into model objects inside a CyvoliaAPIResponse. In the
 * feed, page, node and page-rate calls, a null body is reported as an HTTP error. A false success
 * flag or a parse failure sets succeed to false and fills response.error. On success, data holds
 * the result and succeed is true. Page and node bodies are handed to CyvoliaPage.Parse.
 */
package com.cyvolia.api;

import android.content.Context;
import android.util.Log;

import com.apiconnector.ApiHttpConnector;
import com.apiconnector.ApiHttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CyvoliaAPI{

	private String apiServerName;
    private String installationId;
    private String applicationId;
    private String appVersion;
    private String authToken;
    
    public Context context;
    
    private ApiHttpConnector apiConnector;
	
	/**
	 * The connector is built once from all the identity values and the context, so every call on
	 * this instance goes through the same connector.
	 */
	public CyvoliaAPI(Context context,
    		String apiServerName,
    		String applicationId,
    		String installationId,
    		String appVersion,
    		String authToken
    		) {
		
		this.apiServerName = apiServerName;
		this.applicationId = applicationId;
		this.installationId = installationId;
		this.appVersion = appVersion;
		this.authToken = authToken;
		this.context = context;
		
		this.apiConnector = new ApiHttpConnector(
				this.context,
				this.apiServerName,
				this.applicationId,
				this.installationId,
				this.appVersion,
				this.authToken
				);
		
	}	
	
	/**
	 * Returns a List of CyvoliaFeedRecord in data. A missing key in any record throws out of the
	 * loop into the outer catch. One bad record therefore fails the whole call, and no partial
	 * list is returned.
	 */
	public CyvoliaAPIResponse FeedSiteGet(String node_name, int page_size) {
		CyvoliaAPIResponse response = new CyvoliaAPIResponse();
		
		ApiHttpRequest api_request = new ApiHttpRequest("cyvolia", "feed","get", Long.valueOf(3600));
		api_request.AddParameter("node_name", node_name);			
		api_request.AddParameter("page_size", page_size);			
		
		List<CyvoliaFeedRecord> records = new ArrayList<CyvoliaFeedRecord>();
		String feed_raw = this.apiConnector.ExecuteHttpRequest(api_request);
		

		if (feed_raw != null) {
		
			try {
				
				JSONObject jResponse = new JSONObject(feed_raw);
				Boolean succeed = jResponse.getBoolean("success");
		
				// On success, response.succeed keeps the true set by the CyvoliaAPIResponse
				// constructor; only data is assigned here.
				if (succeed) {
					
					JSONArray jRecords = jResponse.getJSONArray("data");
					JSONObject obj;
					CyvoliaFeedRecord record;
					
					for (int i = 0; i < jRecords.length(); i++) {
	
						obj = jRecords.getJSONObject(i);
						record = new CyvoliaFeedRecord();
						
						record.PostId = obj.getString("PostId");
						
					    // The server sends English day and month names and a 0 to 23 hour, so
					    // the pattern reads them in Locale.US with "HH", whatever the device's locale.
					    SimpleDateFormat formatter = new SimpleDateFormat(
					        "EEE MMM d HH:mm:ss yyyy", Locale.US);
						
						// A PostTime that does not match the pattern only leaves PostTime null;
						// the record is still added.
						try {
							record.PostTime = formatter.parse(obj.getString("PostTime"));
							
							
						}catch (Exception ex) {
							ex.printStackTrace();
						}
						
						record.PageId = obj.getString("PageId");
						record.PageTitle = obj.getString("PageTitle");
						record.PostDescription = obj.getString("PostDescription");
						record.PostImage = obj.getString("PostImage");
						record.PostDesignBgColor = obj.getString("PostDesignBgColor");
						record.SiteId = obj.getString("SiteId");
						record.SiteAddress = obj.getString("SiteAddress");
						record.SiteTitle = obj.getString("SiteTitle");
						record.SiteDomain = obj.getString("SiteDomain");
	 					record.SourceSiteId = obj.getString("SourceSiteId");
	 					record.SourceSiteAddress = obj.getString("SourceSiteAddress");
	 					record.SourceSiteDomain = obj.getString("SourceSiteDomain");
	 					record.SourceSiteTitle = obj.getString("SourceSiteTitle");
	 					record.UserId = obj.getString("UserId");
	 					record.UserDisplayName = obj.getString("UserDisplayName");
	 					record.UserAvatar = obj.getString("UserAvatar");
	 					record.PageOwnerDisplayName = obj.getString("PageOwnerDisplayName");
	 					record.PageOwnerId = obj.getString("PageOwnerId");
	 					record.PageOwnerAvatar = obj.getString("PageOwnerAvatar");
	 					records.add(record);
	 					
						
					}
					
					response.data = records;
				} else {
					// Server-side failures keep the server's code and put its message after an
					// "API:" prefix, so message "denied" becomes "API:denied".
					String errCode = jResponse.getString("code");
					String errMessage = jResponse.getString("message");
		
					response.succeed = false;
					response.error = new CyvoliaError("API:"+errMessage,errCode); 
				
				}
		
			} catch (Exception e) {
				response.succeed = false;
				response.error = new CyvoliaError("An unknown error occurred during parsing response"); 
			}
		} else {
			response.succeed = false;
			response.error = new CyvoliaError("HTTP error occurred during request execution");
		}					
		
		return response;
	}
	
	
	/**
	 * Same feed call with page_size fixed at 50.
	 */
	public CyvoliaAPIResponse FeedSiteGet(String node_name) {
		return FeedSiteGet(node_name, 50);
	}	
	
	/**
	 * Fetches one page. Parsing is left to CyvoliaPage.Parse, with the requested key stored as the
	 * page's id.
	 */
	public CyvoliaAPIResponse PageGet(String page_key) {
		CyvoliaAPIResponse response = new CyvoliaAPIResponse();
		
		ApiHttpRequest api_request = new ApiHttpRequest("cyvolia", "page","get", Long.valueOf(86400));
		api_request.AddParameter("page_key", page_key);			
		
		CyvoliaPage cyvoliaPage = new CyvoliaPage();
		
		String page_info = this.apiConnector.ExecuteHttpRequest(api_request);
		
		if (page_info != null) {
			// Every false from Parse is reported the same way, whether the success flag was false
			// or a field was missing, and without the server's code or message.
			if (cyvoliaPage.Parse(page_info, page_key)) {
				response.data = cyvoliaPage;
				response.succeed = true;
			} else {
				response.succeed = false;
				response.error = new CyvoliaError("JSON parse error");
			}
		} else {
			response.succeed = false;
			response.error = new CyvoliaError("HTTP error occurred during request execution");
		}	
		
		return response;
	}

	/**
	 * Reads NodeId, DefaultPage and Title from the top of the body, then hands the same body to
	 * CyvoliaPage.Parse with DefaultPage as the page id. A node response must therefore also carry
	 * success, PageInfo and PageMeta at top level for the call to succeed.
	 */
	public CyvoliaAPIResponse NodeGet(String node_name) {
		CyvoliaAPIResponse response = new CyvoliaAPIResponse();
		
		ApiHttpRequest api_request = new ApiHttpRequest("cyvolia", "node","get", Long.valueOf(86400));
		api_request.AddParameter("node_name", node_name);
			
		CyvoliaPage cyvoliaPage = new CyvoliaPage();
		CyvoliaNode cyvoliaNode = new CyvoliaNode();
		
		
		String page_info = this.apiConnector.ExecuteHttpRequest(api_request);
		
		if (page_info != null) {
			
			try {
				
				JSONObject jResponse = new JSONObject(page_info);
				Boolean succeed = jResponse.getBoolean("success");
				
				if (succeed) {
					cyvoliaNode.NodeId = jResponse.getString("NodeId");
					cyvoliaNode.DefaultPageId = jResponse.getString("DefaultPage");
					cyvoliaNode.Title= jResponse.getString("Title");
					
					if (cyvoliaPage.Parse(page_info, cyvoliaNode.DefaultPageId)) {
						cyvoliaNode.Page = cyvoliaPage;
						response.data = cyvoliaNode;
						response.succeed = true;
					} else {
						response.succeed = false;
						response.error = new CyvoliaError("JSON parse error");
					}				
				
				} else {
					
					// A false success flag is reported as a parse error here; the server's code
					// and message are not read.
					response.succeed = false;
					response.error = new CyvoliaError("JSON parse error");
				}			
			} catch (Exception e) {
				
				response.succeed = false;
				response.error = new CyvoliaError("JSON parse error");
			}
		} else {
			response.succeed = false;
			response.error = new CyvoliaError("HTTP error occurred during request execution");
		}	
		
		return response;
	}	
	
	/**
	 * Returns the page_rank number as a Double in data. Parse failures are also logged under the
	 * tag ERROR.
	 */
	public CyvoliaAPIResponse WoopagesPageRateGet(String page_url) {

		CyvoliaAPIResponse response = new CyvoliaAPIResponse();
		ApiHttpRequest api_request = new ApiHttpRequest("woolopages", "page","getrate", Long.valueOf(3600));
		api_request.AddParameter("page_url", page_url);
		
		String page_info = this.apiConnector.ExecuteHttpRequest(api_request);
		
		if (page_info != null) {
			try {
				
				JSONObject jResponse = new JSONObject(page_info);
				Boolean succeed = jResponse.getBoolean("success");
		
				if (succeed) {
					Double page_rank = jResponse.getDouble("page_rank");
					response.data = page_rank;
				} else {
					String errCode = jResponse.getString("code");
					String errMessage = jResponse.getString("message");
		
					response.succeed = false;
					response.error = new CyvoliaError("API:"+errMessage,errCode); 
				
				}
		
			} catch (Exception e) {
				response.succeed = false;
				response.error = new CyvoliaError("An unknown error occurred during parsing response"); 
				
	           Log.e("ERROR", "JSON parse", e);
			}
			
		} else {
			response.succeed = false;
			response.error = new CyvoliaError("HTTP error occurred during request execution");
		}	
		
		return response;
	}	
	

	/**
	 * Returns a List of AdUnit in data, suitable for AdUnits. A unit's state is true only when its
	 * unit_value is exactly "1", so "0", "true" or "on" all give false.
	 */
	public CyvoliaAPIResponse AdunitParametersGet(String node_name, String node_secret_key) {
		CyvoliaAPIResponse response = new CyvoliaAPIResponse();
		
		List<AdUnit> records = new ArrayList<AdUnit>();
		
		ApiHttpRequest api_request = new ApiHttpRequest("adunit", "parameters","get", Long.valueOf(360));
		api_request.AddParameter("node_name", node_name);
		api_request.AddParameter("secret_key", node_secret_key);
		

		
		
		String json_raw = this.apiConnector.ExecuteHttpRequest(api_request);
		// Every failure here ends as the same JSON parse error, including a false success flag or
		// a null body, which makes the JSONObject constructor throw. No separate HTTP error is
		// reported.
		try {
			JSONObject jResponse = new JSONObject(json_raw);
			Boolean succeed = jResponse.getBoolean("success");

			if (succeed) {
				JSONArray jRecords = jResponse.getJSONArray("data");
				JSONObject obj;
				AdUnit record;
				
				for (int i = 0; i < jRecords.length(); i++) {

					obj = jRecords.getJSONObject(i);
					record = new AdUnit();
					record.unit_name = obj.getString("unit_name");
					record.unit_value = obj.getString("unit_value");
					
					try {
						record.unit_state = obj.getString("unit_value").equals("1");
					} catch (Exception e) {
						record.unit_state = false;
					}
					
					records.add(record);					
					
				}
				
 				
				response.data = records;
				response.succeed = true;
			} else {
				response.succeed = false;
				response.error = new CyvoliaError("JSON parse error");
			}

			
		} catch (Exception e) {
			response.succeed = false;
			response.error = new CyvoliaError("JSON parse error");
		}
		
		return response;
	}	
	
	public void CacheFlush() {
		this.apiConnector.FlushCache();
	}
}
