/*
 * A node and its default page, filled by CyvoliaAPI.NodeGet from one response body.
 */
package com.cyvolia.api;

public class CyvoliaNode {
	public String NodeId;
	public String DefaultPageId;
	public String Title;
	
	public CyvoliaPage Page;
}
