package com.cyvolia.api;

/**
 * One content block of a page. BlockData stays null unless the block is a "cyvolia_link" block.
 */
public class CyvoliaPageBlock {
	public String BlockId;
	public String BlockSetName;
	public Boolean BlockVisible;
	public String BlockTitle;
	public String BlockDescription;
	public String BlockContent;
	public String BlockSetSysName;
	public String BlockSysname;
	public String BlockText;
	public Integer GeneralAccessType;
	public String GeneralAccessName;
	public Integer PersonalAccessType;
	public String PersonalAccessName;
	
	public Object BlockData;
	public String BlockDataJson;
}
