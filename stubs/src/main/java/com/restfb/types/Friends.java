// Stand-in for the Graph API client's type the code names (com.restfb.types.Friends, in no restfb release): a user's friends connection, whose total count the connection's summary carries.
package com.restfb.types;

public class Friends extends FacebookType {
    private static final long serialVersionUID = 1L;
}
