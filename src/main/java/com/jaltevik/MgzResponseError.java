package com.jaltevik;

/*! \class MgzResponseError.
 *  \brief This class contain object of error message and error code.
 *
 */
public class MgzResponseError {

    /**
     * code stays null. Use the two-argument form when the server supplies a code.
     */
    public MgzResponseError(String message) {
        this.message = message;
    }

    public MgzResponseError(String message, String errorCode) {
        this.message = message;
        this.code = errorCode;
    }

    public String code;         //!< Public variable for keeping error code from server.
    public String message;      //!< Public variable for keeping message error from server.
}
