// Stand-in for the host IDE's type oracle.javatools.db.property.PropertyIterator: a class's bean properties.
package oracle.javatools.db.property;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyIterator {
    private final Class<?> m_objectClass;

    /**
     * @param providerClass the provider that made the objects; every provider shares the bean
     *            properties here
     */
    public PropertyIterator(Class<?> objectClass, Class<?> providerClass) {
        m_objectClass = objectClass;
    }

    public Iterator<PropertyInfo> getPropertyIterator() {
        List<PropertyInfo> infos = new ArrayList<PropertyInfo>();
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(m_objectClass).getPropertyDescriptors()) {
                if (pd.getReadMethod() != null) {
                    infos.add(new PropertyInfo(pd));
                }
            }
        } catch (IntrospectionException ie) {
            throw new IllegalStateException(ie);
        }
        return infos.iterator();
    }
}
