// Stand-in for the host IDE's type oracle.javatools.db.sql.FromObject: one relation of a FROM clause.
package oracle.javatools.db.sql;

public class FromObject extends SQLFragment {
    private final String m_alias;
    private final RelationUsage m_expression;

    FromObject(String alias, RelationUsage expression) {
        super("FromObject", alias == null ? expression.getSQLText() : alias, null);
        m_alias = alias;
        m_expression = add(expression);
    }

    String getAlias() {
        return m_alias;
    }

    public RelationUsage getExpression() {
        return m_expression;
    }
}
