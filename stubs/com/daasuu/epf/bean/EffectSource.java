// Stand-in for the private fork of the epf video filter library: the file of an effect, relative to
// the template's folder, as the template JSON gives it.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class EffectSource implements Serializable {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
