/*
 * Holds one page's info, meta data and content blocks, and fills them from a server JSON body in
 * Parse. Parse checks the success flag, reads PageMeta into a new CyvoliaPageMeta, then copies
 * PageInfo fields onto this object. It then builds one CyvoliaPageBlock per entry of Blocks. It
 * returns false if the flag is false or the meta or info part fails. A failure inside Blocks
 * instead leaves the block list null and still returns true. CyvoliaAPI.PageGet and NodeGet each
 * give it a fresh instance.
 */
package com.cyvolia.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CyvoliaPage {
	public String PageId;
	public String PageType;
	public String PageTime;
	public String PageDescription;
    public String UserDisplayName;
    public String UserName;
    public String UserSurname;
    public String UserAvatar;
    public String PageName;
    public String GeneralAccessName;
    public Integer GeneralAccessType;
    public String PersonalAccessName;
    public Integer PersonalAccessType;
    public Boolean IsOwner;
    public Boolean IsCombinedAccess;
    public CyvoliaPageMeta CyvoliaPageMeta;
	
	public List<CyvoliaPageBlock> CyvoliaPageBlocks;
	
	/**
	 * Meta and the block list start non-null, so a page that was never parsed still has an empty
	 * meta object and an empty block list.
	 */
	public CyvoliaPage() {
		this.CyvoliaPageMeta = new CyvoliaPageMeta();
		this.CyvoliaPageBlocks = new ArrayList<CyvoliaPageBlock>();
	}

	public boolean Parse (String json_data, String PageId)
	{
		try {
			JSONObject jResponse = new JSONObject(json_data);
			Boolean succeed = jResponse.getBoolean("success");
	
			if (succeed) {
				final JSONObject pageInfo = jResponse.getJSONObject("PageInfo");
				final JSONObject pageMeta = jResponse.getJSONObject("PageMeta");
	
				
				// Meta is built in a local object and assigned only when all four keys read. A
				// failure here therefore leaves the previous meta in place and returns before any
				// PageInfo field is touched.
				try {
	
					CyvoliaPageMeta cyvoliaPageMeta = new CyvoliaPageMeta();
					cyvoliaPageMeta.MetaTitle = pageMeta.getString("MetaTitle");
					cyvoliaPageMeta.MetaDescription = pageMeta.getString("MetaDescription");
					cyvoliaPageMeta.MetaImage = pageMeta.getString("MetaImage");
	 				cyvoliaPageMeta.MetaHeaderImage = pageMeta.getString("MetaHeaderImage");
	 				
					
	 				this.CyvoliaPageMeta = cyvoliaPageMeta;
	
				} catch (Exception e) {
	
					return false;
				}
	
				// PageInfo fields are written straight onto this object, so if one key is missing,
				// the fields before it are already set when false is returned.
				try {
					
					// The literal text "null" is stored as an empty string; BlockId and BlockTitle
					// below use the same mapping.
					this.PageName = "null".equals(pageInfo.getString("PageName")) ? "" : pageInfo.getString("PageName"); 
					this.PageDescription = pageInfo.getString("PageDescription");
					this.PageType = pageInfo.getString("PageType");
					this.PageTime = pageInfo.getString("PageTime");
		            this.UserDisplayName = pageInfo.getString("UserDisplayName");
		            this.UserName = pageInfo.getString("UserName");
		            this.UserSurname = pageInfo.getString("UserSurname");
		            this.UserAvatar = pageInfo.getString("UserAvatar");
		            this.GeneralAccessType = pageInfo.getInt("GeneralAccessType");
		            this.GeneralAccessName = pageInfo.getString("GeneralAccessName");
		            this.PersonalAccessType = pageInfo.getInt("PersonalAccessType");
		            this.PersonalAccessName = pageInfo.getString("PersonalAccessName");
					// Flags are true only for the exact text "t": "t" gives true, while "f",
					// "true" or "1" give false.
					this.IsCombinedAccess = ("t".equals(pageInfo.getString("IsCombinedAccess"))) ? true : false;
					this.IsOwner = ("t".equals(pageInfo.getString("IsOwner"))) ? true : false;
					
					
					// The id comes from the caller, not from the body.
					this.PageId = PageId;
					
					
					// Blocks are appended to the current list. A missing Blocks array or any
					// missing key in a block sets the whole list to null, dropping blocks already
					// added. Callers must allow a null CyvoliaPageBlocks after a Parse that
					// returned true.
					try {
						
						
						final JSONArray pageBlocks = jResponse.getJSONArray("Blocks");
						JSONObject obj;
						
						for (int i = 0; i < pageBlocks.length(); i++) {
		
							obj = pageBlocks.getJSONObject(i);
							CyvoliaPageBlock block = new CyvoliaPageBlock();
							
							block.BlockId = "null".equals(obj.getString("BlockId")) ? "" : obj.getString("BlockId");
							block.BlockSetName = obj.getString("BlockSetName");
							block.BlockVisible = ("t".equals(obj.getString("BlockVisible"))) ? true : false;
							block.BlockTitle = "null".equals(obj.getString("BlockTitle")) ? "" : obj.getString("BlockTitle");
							block.BlockDescription = obj.getString("BlockDescription");
							block.BlockContent = obj.getString("BlockContent");
							block.BlockSetSysName = obj.getString("BlockSetSysName");
							block.BlockSysname = obj.getString("BlockSysname");
							block.BlockText = obj.getString("BlockText");
							block.GeneralAccessType = obj.getInt("GeneralAccessType");
							block.GeneralAccessName = obj.getString("GeneralAccessName");
							block.PersonalAccessType = obj.getInt("PersonalAccessType");
							block.PersonalAccessName = obj.getString("PersonalAccessName");
							
							
						    // If reading the data or building the link data throws, BlockDataJson
						    // becomes null and the block is still added. Only "cyvolia_link"
						    // blocks get BlockData.
						    try {
						    	block.BlockDataJson = obj.getString("BlockDataJson");
						    
								if (block.BlockSysname.equals("cyvolia_link")) {
									
									block.BlockData = new CyvoliaPluginLink(block.BlockDataJson);
									
								} 
							
						    } catch(Exception e2) {
						    	block.BlockDataJson = null;
						    }
		
							this.CyvoliaPageBlocks.add(block);
							
						}
					} catch (Exception e3) {
				    	this.CyvoliaPageBlocks = null;
					}
					
					return true;
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}	
	
}
