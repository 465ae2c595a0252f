// Stand-in for the host IDE's type oracle.javatools.db.sql.SQLQueryBuilder: parses a SELECT with JSqlParser and resolves it against the provider.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class SQLQueryBuilder {
    private static final String[] RELATION_TYPES = { "TABLE", "VIEW", "MATERIALIZED VIEW", "SYNONYM" };

    private final DBObjectProvider m_provider;
    private final Schema m_defaultSchema;
    private SQLQuery m_query;

    SQLQueryBuilder(DBObjectProvider provider, Schema defaultSchema) {
        m_provider = provider;
        m_defaultSchema = defaultSchema;
    }

    /**
     * Text that is not a SELECT leaves no query; names that don't resolve keep the query and are
     * reported once it is built.
     */
    public void buildQuery(String text) throws SQLQueryException {
        m_query = null;
        Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(text);
        } catch (JSQLParserException e) {
            throw new SQLQueryException("Couldn't parse query: " + text);
        }
        if (!(statement instanceof PlainSelect)) {
            throw new SQLQueryException("Not a plain SELECT: " + text);
        }
        PlainSelect select = (PlainSelect) statement;
        SQLQuery query = new SQLQuery(m_provider, m_defaultSchema == null ? null : m_defaultSchema.getName());
        List<String> unresolved = new ArrayList<String>();
        List<Expression> clauses = new ArrayList<Expression>();
        addRelation(query, select.getFromItem(), unresolved);
        if (select.getJoins() != null) {
            for (Join join : select.getJoins()) {
                addRelation(query, join.getRightItem(), unresolved);
                clauses.addAll(join.getOnExpressions());
            }
        }
        for (SelectItem<?> item : select.getSelectItems()) {
            clauses.add(item.getExpression());
        }
        clauses.add(select.getWhere());
        clauses.add(select.getHaving());
        ExpressionVisitorAdapter<Void> columns = new ExpressionVisitorAdapter<Void>() {
            public <S> Void visit(Column column, S context) {
                ColumnUsage usage = resolveColumn(query, column);
                if (usage == null) {
                    unresolved.add(column.getFullyQualifiedName());
                } else {
                    query.add(usage);
                }
                return null;
            }
        };
        for (Expression clause : clauses) {
            if (clause != null) {
                clause.accept(columns, null);
            }
        }
        m_query = query;
        if (!unresolved.isEmpty()) {
            throw new SQLQueryClauseException("Couldn't resolve " + unresolved);
        }
    }

    public SQLQuery getSQLQuery() {
        return m_query;
    }

    /**
     * @return the usage of the column of one of the query's relations that the text names
     */
    public SQLFragment parseSelectExpression(String text) throws SQLQueryException {
        Expression expr;
        try {
            expr = CCJSqlParserUtil.parseExpression(text);
        } catch (JSQLParserException e) {
            throw new SQLQueryException("Couldn't parse expression: " + text);
        }
        ColumnUsage usage = m_query != null && expr instanceof Column ? resolveColumn(m_query, (Column) expr) : null;
        if (usage == null) {
            throw new SQLQueryException("Not a column of the query: " + text);
        }
        return usage;
    }

    private void addRelation(SQLQuery query, FromItem item, List<String> unresolved) {
        if (!(item instanceof Table)) {
            return;
        }
        Table table = (Table) item;
        String schemaName = table.getSchemaName() == null
            ? (m_defaultSchema == null ? null : m_defaultSchema.getName())
            : m_provider.getInternalName(table.getSchemaName());
        String name = m_provider.getInternalName(table.getName());
        DBObject relation = null;
        try {
            Schema schema = m_provider.getSchema(schemaName);
            for (int i = 0; schema != null && relation == null && i < RELATION_TYPES.length; i++) {
                relation = m_provider.getObject(RELATION_TYPES[i], schema, name);
            }
        } catch (DBException dbe) {
            relation = null;
        }
        String sqlText = (table.getSchemaName() == null ? "" : m_provider.getExternalName(schemaName) + ".")
            + m_provider.getExternalName(name);
        String alias = table.getAlias() == null ? null : m_provider.getInternalName(table.getAlias().getName());
        query.add(new FromObject(alias, new RelationUsage(sqlText, relation)));
        if (relation == null) {
            unresolved.add(sqlText);
        }
    }

    /**
     * A qualified column belongs to the relation with that alias, or with that name (and schema);
     * an unqualified one to the first relation that has it.
     */
    private ColumnUsage resolveColumn(SQLQuery query, Column column) {
        String name = m_provider.getInternalName(column.getColumnName());
        Table table = column.getTable();
        String qualifier = table == null || table.getName() == null ? null : m_provider.getInternalName(table.getName());
        String schemaName = table == null || table.getSchemaName() == null ? null
            : m_provider.getInternalName(table.getSchemaName());
        for (FromObject from : query.getFromObjects()) {
            DBObject relation = from.getExpression().getRelation();
            boolean named = qualifier == null || qualifier.equals(from.getAlias())
                || (relation != null && qualifier.equals(relation.getName())
                    && (schemaName == null || schemaName.equals(((SchemaObject) relation).getSchema().getName())));
            if (relation != null && named) {
                for (DBObject kid : relation.getOwnedObjects()) {
                    if ("COLUMN".equals(kid.getType()) && kid.getName().equals(name)) {
                        return new ColumnUsage(column.getFullyQualifiedName(), kid.getID());
                    }
                }
            }
        }
        return null;
    }
}
