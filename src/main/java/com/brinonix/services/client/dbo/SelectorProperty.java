package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.SelectorPropertyDBO;

import java.io.IOException;

/**
 * Operator class for the properties of a selector.
 * @see Selector
 */
public class SelectorProperty {
    /** The reflection class. */
    public static final Class<SelectorProperty> CLASS = SelectorProperty.class;
    /** The data object. */
    SelectorPropertyDBO property;
    /** The selector the property belongs to. */
    private Selector parent;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new property; add it with {@link Selector#addProperty(SelectorProperty)}.
     * @param conn connection to the Server.
     */
    public SelectorProperty(APIClientConnection conn) {
        this(conn, null, null);
    }

    SelectorProperty(APIClientConnection conn, SelectorPropertyDBO property, Selector parent) {
        if (property == null) {
            property = new SelectorPropertyDBO();
        }
        this.conn = conn;
        this.property = property;
        this.parent = parent;
    }

    private SelectorProperty wrap(SelectorPropertyDBO newProperty) {
        if (newProperty != null) {
            this.property = newProperty;
        }
        return this;
    }

    /**
     * Create this property on the server.
     * @return the property object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    SelectorProperty create() throws IOException, ServiceException {
        property.checkDead();
        conn.request(5396);
        conn.writeEntry("selectorProperty.DBO", property);
        return wrap(readDBO(conn.call()));
    }

    private static SelectorPropertyDBO readDBO(APIRequest resp) throws APIException {
        Object[] array = resp.getArray("selectorProperty.DBO");
        return array == null ? null : new SelectorPropertyDBO().fromArray(array);
    }

    public String getUuid() {
        return property.getUuid();
    }
    public String getPropertyName() {
        return property.getPropertyName();
    }
    public String getPropertyValue() {
        return property.getPropertyValue();
    }
    public SelectorPropertyDBO.Operator getOperator() {
        return property.getOperator();
    }
    public void setPropertyName(String propertyName) {
        property.setPropertyName(propertyName);
    }
    public void setPropertyValue(String propertyValue) {
        property.setPropertyValue(propertyValue);
    }
    public void setOperator(SelectorPropertyDBO.Operator operator) {
        property.setOperator(operator);
    }

    /**
     * The SelectorProperty String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(property.toString()).append("]");
        return builder.toString();
    }
}
