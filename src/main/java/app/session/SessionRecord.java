/*
 * Holds a serializable key/value pair together with a list of FilterBean items.
 */
package app.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionRecord implements Serializable {
  public SessionRecord(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String key;
  public String value;
  /**
   * Starts empty for each new record; getItems returns this list itself, so callers change it in
   * place.
   */
  public List<FilterBean> items = new ArrayList<>();

  public List<FilterBean> getItems() {
    return items;
  }

}
