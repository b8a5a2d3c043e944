package com.tibco.bw.palette.linkedin.runtime.pojo.update;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "text",
    "title",
    "url",
    "imageURL",
    "visibility"
})
@XmlRootElement(name = "UpdateInput", namespace = "http://www.tibco.com/LinkedIn/Update")
public class UpdateInput {

  // Required only shapes the schema contract; unmarshalling a document without text still yields a
  // null field, so callers must check for null.
  @XmlElement(required = true)
  protected String text;
  @XmlElement(required = true)
  protected String title;
  // The element is named "URL", not "url", so incoming documents must use upper case; renaming the
  // Java field leaves the wire name unchanged.
  @XmlElement(name = "URL", required = true)
  protected String url;
  // imageURL and visibility are optional and stay null when their elements are absent; they bind
  // to elements of the same name.
  protected String imageURL;
  protected String visibility;

  /**
   * Gets the value of the text property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getText() {
    return text;
  }

  /**
   * Sets the value of the text property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setText(String value) {
    this.text = value;
  }

  /**
   * Gets the value of the title property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets the value of the title property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setTitle(String value) {
    this.title = value;
  }

  /**
   * Gets the value of the url property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getURL() {
    return url;
  }

  /**
   * Sets the value of the url property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setURL(String value) {
    this.url = value;
  }

  /**
   * Gets the value of the imageURL property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getImageURL() {
    return imageURL;
  }

  /**
   * Sets the value of the imageURL property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setImageURL(String value) {
    this.imageURL = value;
  }

  /**
   * Gets the value of the visibility property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getVisibility() {
    return visibility;
  }

  /**
   * Sets the value of the visibility property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setVisibility(String value) {
    this.visibility = value;
  }

}
