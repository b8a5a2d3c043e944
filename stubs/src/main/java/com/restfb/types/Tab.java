// Stand-in for the Graph API client's type the code names (com.restfb.types.Tab, in no restfb release): a page's tab.
package com.restfb.types;

import com.restfb.Facebook;

public class Tab extends FacebookType {
    private static final long serialVersionUID = 1L;

    @Facebook
    private String name;

    @Facebook
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
