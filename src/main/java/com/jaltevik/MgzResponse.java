package com.jaltevik;

/*! \class MgzResponse.
 *
 *          MgzResponse event response from Cyvolia API server.<br>
 *          Respond can contain data and error information.<br>
 *
 */

public class MgzResponse {
    
    /**
     * This starts true, so a response counts as successful unless a caller sets it false.
     */
    public boolean succeed = true;              //!< Boolean flag of succeed is true
    
    /**
     * null when the server reported no error.
     */
    public MgzResponseError error;              //!< Contains error response from Cyvolia API
    
    public Object data;                         //!< Data object for diverse data from Cyvolia API
    
}
