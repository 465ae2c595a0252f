// Stand-in for the host IDE's type oracle.javatools.db.property.PropertyInfo.
package oracle.javatools.db.property;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

public class PropertyInfo {
    private final PropertyDescriptor m_descriptor;

    PropertyInfo(PropertyDescriptor descriptor) {
        m_descriptor = descriptor;
    }

    public String getPropertyName() {
        return m_descriptor.getName();
    }

    public Class<?> getPropertyClass() {
        return m_descriptor.getPropertyType();
    }

    public Object getPropertyValue(Object obj) {
        try {
            return m_descriptor.getReadMethod().invoke(obj);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
