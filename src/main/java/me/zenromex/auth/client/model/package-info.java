/**
 * The auth request and response classes. JAXB reads and writes their fields, so that its XML has
 * the same elements as XStream's.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package me.zenromex.auth.client.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
