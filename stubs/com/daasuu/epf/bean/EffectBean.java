// Stand-in for the private fork of the epf video filter library: a timed effect or sticker.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class EffectBean implements Serializable {
}
