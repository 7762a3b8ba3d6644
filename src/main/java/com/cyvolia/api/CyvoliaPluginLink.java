/*
 * Parses a JSON object string into a link with href, title, description and image text, leaving
 * null any field it cannot read.
 */
package com.cyvolia.api;

import org.json.JSONObject;

public class CyvoliaPluginLink {
    public String Href;
    public String Title;
    public String Description;
    public String Image;


    public CyvoliaPluginLink( String jsonLinkData ) {
        JSONObject jObject;
        try {
            // An unparseable string ends the constructor here, so all four fields stay null.
            jObject = new JSONObject(jsonLinkData);
        } catch (Exception ignore ) {
            return;
        }

        // Each key has its own try, so a key that getString cannot read leaves only that field
        // null.
        try {
            this.Href = jObject.getString("href");
        } catch (Exception ignore){}

        try {
            this.Title = jObject.getString("title");
        } catch (Exception ignore){}

        try {
            this.Description = jObject.getString("description");
        } catch (Exception ignore){}

        try {
            this.Image = jObject.getString("image");
        } catch (Exception ignore){}
    }

}
