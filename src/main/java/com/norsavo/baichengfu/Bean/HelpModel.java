/*
 * Serializable help entry with a title, an images string and content, all read-only here.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class HelpModel implements Serializable {
    private String title;
    private String images;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }
}
