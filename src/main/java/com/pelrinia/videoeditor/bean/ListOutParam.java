/*
 * Binds BaseBean's type parameter to a list of ListBean, giving a concrete serializable class for
 * that payload.
 */
package com.pelrinia.videoeditor.bean;

import java.io.Serializable;
import java.util.List;

public class ListOutParam extends BaseBean<List<ListBean>> implements Serializable {
}
