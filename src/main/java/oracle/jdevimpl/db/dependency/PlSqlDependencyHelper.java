/*
 * Finds references from PL/SQL source to other database objects, both as a token offset for a
 * named object and as dependency records. Source text comes from a PlSqlInterrogator, taken from
 * an object's spec or body or parsed from a node's text buffer. getTokensToProcess walks the
 * fragment tree and wraps the token runs that matter: embedded SELECT text, or a type or target
 * name that may be an object or a column of one. getPlSqlReferenceInfos turns all wrappers into
 * dependency infos, while getDependencyInfo uses the wrapper under a caret; both resolve names
 * through getObjectIDFromToken or a SQLQueryBuilder.
 */
package oracle.jdevimpl.db.dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.model.Dirtyable;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.plsql.PlSqlFragment;
import oracle.javatools.db.plsql.PlSqlInterrogator;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.sql.AbstractSQLQuery;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryClauseException;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * <p>
 * Helper class for finding and reporting on {@link PlSql} dependencies within
 * {@link PlSqlInterrogator} instances and {@link PlSql} {@link DBObject}
 * instances.
 * </p>
 */
public class PlSqlDependencyHelper
{
    /**
     * Fetches the logger from DBLog on each call instead of holding it in a field.
     */
    private static Logger getLogger()
    {
        return DBLog.getLogger(PlSqlDependencyHelper.class);
    }

    /**
     * Determines the offset of the specified object relative to it's
     * parent in terms of token references.
     * 
     * 
     * @param id
     *            the ID of the object to be located, also used as the object
     *            whose source is searched
     * @param isBody
     *            indicates if the body of this object should be searched or the
     *            spec.
     * @return the tokens in first and end positions in the array respectively
     *         (never null)
     */
    public static int[] determineOffset(DBObjectID id, boolean isBody)
    {
        // Searches the object's own source for its own name, so both IDs passed on are the same.
        return determineOffset(id, id, isBody);
    }

    /**
     * Determines the offset relative to its logical parent of the object
     * in terms of token references.
     * 
     * 
     * @param id
     *            the ID of the object whose source is searched
     * @param refID
     *            the ID of the object to be located
     * @param isBody
     *            indicates if the body of this object should be searched or the
     *            spec.
     * @return the tokens in first and end positions in the array respectively
     *         (never null)
     */
    public static int[] determineOffset(DBObjectID id, DBObjectID refID, boolean isBody)
    {
        // Stays NOT_FOUND, {0, 1}, when id is null, resolves to nothing, or does not lead to a
        // PlSql schema object.
        int[] retval = NOT_FOUND;
        if (id != null)
        {
            try
            {
                DBObject obj = id.resolveID();
                if (obj != null)
                {
                    // Moves from the resolved object to its schema object, so an ID for an owned
                    // object searches the source of the object that owns it.
                    SchemaObject schemObj = DBUtil.getSchemaObject(obj);
                    if (schemObj instanceof PlSql)
                    {
                        retval = determineOffset((PlSql) schemObj, //
                                DBUtil.getDBObjectName(refID), isBody);
                        // The identity test works because the private search hands back the shared
                        // NOT_FOUND array itself; an empty parse returns NOT_FOUND_ZERO instead
                        // and so does not trigger the retry with the owner's name.
                        if (retval == NOT_FOUND)
                        {
                            retval = determineOffset((PlSql) schemObj, //
                                    schemObj.getName(), isBody);
                        }
                    }
                }
            }
            catch (DBException dbe)
            {
                getLogger().warning(dbe.getMessage());
            }
        }
        return retval;
    }

    /**
     * Returns the PL/SQL object offset relative to its logical parent of
     * child in terms of token references. If we can not match a token we will
     * return an NOT_FOUND.
     * 
     * 
     * @param plsql
     *            the base PlSql object
     * @param child
     *            the child object for which a position is desired
     * @param isBody
     *            indicates if the body of this object should be searched or the
     *            spec.
     * @return tokens in first offset of array respectively (never null)
     */
    public static int[] determineOffset(PlSql plsql, DBObject child, boolean isBody)
    {
        // A null child, or a child whose name is null, falls back to the PL/SQL object's own name.
        String name = child == null ? null : child.getName();
        if (name == null)
        {
            name = plsql.getName();
        }
        return determineOffset(plsql, name, isBody);
    }

    /**
     * @param plsql
     *            the base PlSql object
     * @param toFind
     *            the name of the object for which a position is desired (the
     *            child object name)
     * @param isBody
     *            indicates if the body of this object should be searched or the
     *            spec.
     * @return the tokens in first and end positions in the array respectively
     *         (never null)
     */
    private static int[] determineOffset(PlSql plsql, String toFind, boolean isBody)
    {
        // Body source is reached only through SpecPlSql; for any other PlSql, isBody is ignored
        // and the spec source is searched.
        PlSqlInterrogator interrogator;
        if (isBody && plsql instanceof SpecPlSql)
        {
            interrogator = ((SpecPlSql) plsql).getBodySourceInterrogator();
        }
        else
        {
            interrogator = plsql.getSourceInterrogator();
        }

        PlSqlFragment root = interrogator.getRoot();
        if (root != null)
        {
            // Linear scan over code tokens in source order; the first token whose text matches
            // wins, so the earliest use of the name is returned, which need not be its
            // declaration.
            PlSqlToken token = root.getFirstToken();

            while (token != null)
            {
                String txt = token.getSource();
                boolean equals;
                if (token.getType() == PlSqlToken.Type.DOUBLE_QUOTED_STRING)
                {
                    // It's quoted, strip quotes and compare
                    txt = txt.substring(1, txt.length() - 1);
                    // Quoted identifiers keep their case, so a quoted Emp matches only the exact
                    // string Emp, while unquoted text compares ignoring case.
                    equals = txt.equals(toFind);
                }
                else
                {
                    // It's not quoted, case-insensitive compare
                    equals = txt.equalsIgnoreCase(toFind);
                }
                // Token ends are inclusive, so one is added to make the end exclusive: a token
                // spanning offsets 10 to 14 yields {10, 15}.
                if (equals) { return new int[] { token.getStart(),
                        token.getEnd() + 1 }; }
                token = token.getNextCodeToken();
            }
            // The name appears nowhere among the code tokens, giving {0, 1}.
            return NOT_FOUND;
        }
        else
        {
            // No root fragment means nothing was parsed; {0, 0} keeps this apart from a failed
            // name search.
            return NOT_FOUND_ZERO;
        }
    }

    /**
     * Resolves the reference under caretPosition in a node's PL/SQL. With find false it only
     * reports that the caret sits on a recognised reference, returning an info whose referenced ID
     * is a placeholder NameBasedID. With find true it resolves the actual object or column ID. The
     * context ID is always the node's DBObject ID. Returns null when no wrapper covers the caret
     * or nothing could be resolved.
     */
    static DBObjectDependencyInfo getDependencyInfo(
            DBObjectPlSqlNode plsNode, int caretPosition, boolean find)
    {
        PlSqlInterrogator pi = null;
        DBObject obj = plsNode.getDBObject();
        DBObjectProvider pro = plsNode.getProvider();

        // Whether the node has unsaved changes
        boolean nodeDirty = plsNode instanceof Dirtyable
                && ((Dirtyable) plsNode).isDirty();

        // Online or dirty nodes, and nodes without a DBObject, are read from
        // the node's text buffer instead.
        boolean online = pro instanceof Database;

        // Only a saved node with a DBObject and a provider that is not a Database uses the
        // object's interrogator; the cast assumes body nodes hold a SpecPlSql.
        if (obj != null && !nodeDirty && !online)
        {
            if (plsNode.isBody())
            {
                // Find the body from the spec
                pi = ((SpecPlSql) obj).getBodySourceInterrogator();
            }
            else
            {
                pi = ((PlSql) obj).getSourceInterrogator();
            }
        }
        // If no PlSqlInterrogator was created - we have to create one
        if (pi == null)
        {
            // The buffer is released in finally, so the acquire is matched by a release even when
            // reading or parsing throws.
            TextBuffer textBuffer = plsNode.acquireTextBuffer();
            try
            {
                try
                {
                    // Copies the whole buffer into a String so parsing sees exactly the node's
                    // current text, unsaved edits included.
                    String source = new String(textBuffer.getChars(0,
                            textBuffer.getLength()));
                    pi = PlSqlInterrogator.findOrCreate(source);
                }
                catch (Exception e)
                {
                    // A read or parse failure leaves pi null, so no fragment is found and the
                    // method returns null.
                    e.printStackTrace();
                }
            }
            finally
            {
                if (plsNode != null)
                {
                    plsNode.releaseTextBuffer();
                }
            }
        }
        // Only the fragment at the caret is split into wrappers, not the whole source.
        PlSqlFragment frag = (pi == null) ? null : pi
                .getFragmentAtOffset(caretPosition);

        if (frag != null)
        {
            // Wrappers are tried in the order getTokensToProcess yields them; a covering wrapper
            // that resolves nothing does not end the search, which moves on to the next wrapper.
            for (PlsqlTokenWrapper ptw : getTokensToProcess(pi, frag))
            {
                // Both bounds are inclusive: with a wrapper spanning offsets 40 to 55, carets 40
                // and 55 both match.
                if (caretPosition >= ptw.firstToken.getStart()
                        && caretPosition <= ptw.lastToken.getEnd())
                {
                    // For select statements we can attempt to determine if the
                    // thing at the caret position is a from object reference
                    // or a column.
                    if (ptw.type == PlsqlTokenWrapper.WrapType.SELECT)
                    {

                        // We are in a SELECT - lets find the beginning of the
                        // token (CaretRelative)
                        PlSqlToken firstToken = frag.getFirstToken();
                        // Advances to the first token whose end is at or past the caret; a caret
                        // on a token's end offset stays on that token.
                        while (firstToken.getEnd() < caretPosition)
                        {
                            firstToken = firstToken.getNextToken();
                        }
                        // isTokenOK accepts identifiers, quoted names, dots and colons, so growing
                        // in both directions collects a dotted name such as a.b.c, or a bind like
                        // :x, around the caret.
                        if (isTokenOK(firstToken))
                        {
                            while (isTokenOK(firstToken.getPrevToken()))
                            {
                                firstToken = firstToken.getPrevToken();
                            }

                            // Now the end token (CaretRelative)
                            PlSqlToken lastToken = firstToken;
                            while (isTokenOK(lastToken.getNextToken()))
                            {
                                lastToken = lastToken.getNextToken();
                            }

                            if (find)
                            {
                                // Normalises each dot-separated part through the provider's
                                // internal and then external name so it can be compared with the
                                // builder's SQL text; parts a and b build ".a'.b'", and
                                // substring(1) drops the leading dot.
                                StringBuilder sb = new StringBuilder();
                                for (String chunk : pi.getSource(firstToken,
                                        lastToken).split("\\."))
                                {
                                    sb.append(".").append(
                                            pro.getExternalName(pro
                                                    .getInternalName(chunk)));
                                }
                                String contextString = sb.toString()
                                        .substring(1);

                                // Parse the surrounding statement so the
                                // reference at the caret can be resolved
                                Schema defaultSchema;
                                // A failed schema lookup leaves the builder without a default
                                // schema instead of giving up.
                                try
                                {
                                    defaultSchema = plsNode.getProvider()
                                            .getSchema(plsNode.getSchemaName());
                                }
                                catch (DBException e)
                                {
                                    defaultSchema = null;
                                }

                                // The query text is the whole wrapped statement, not just the name
                                // at the caret, so the FROM clause is available for matching.
                                String query = pi.getSource(ptw.firstToken,
                                        ptw.lastToken).trim();
                                boolean built = true;
                                SQLQueryBuilder builder = SQLQueryBuilderFactory
                                        .createBuilder(pro, defaultSchema);
                                try
                                {
                                    builder.buildQuery(query);
                                }
                                catch (SQLQueryClauseException sqce)
                                {
                                    // Still usable; only the FROM clause is
                                    // needed here
                                }
                                catch (SQLQueryException e)
                                {
                                    built = false;
                                }
                                // A clause error still counts as built; any other query exception
                                // skips both the FROM and the column checks, and the loop
                                // continues with the next wrapper.
                                if (built)
                                {
                                    // Check to see if this is a from object ie
                                    // tabs.id
                                    for (FromObject fo : builder.getSQLQuery()
                                            .getFromObjects())
                                    {
                                        String foStr = fo.getExpression()
                                                .getSQLText();

                                        // Exact string comparison against each FROM expression's
                                        // SQL text; the first match wins, and the cast assumes
                                        // that expression is a RelationUsage.
                                        if (contextString.equals(foStr))
                                        {
                                            DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                                            info.setContextObjectID((BaseObjectID) obj
                                                    .getID());
                                            RelationUsage ru = (RelationUsage) fo
                                                    .getExpression();
                                            info.setReferencedObjectID((BaseObjectID) ru
                                                    .getObjectID());
                                            return info;
                                        }
                                    }

                                    // No from object matched, check if the
                                    // string is a column reference
                                    try
                                    {
                                        // Otherwise the caret text is parsed as a select-list
                                        // expression against the built query; only a ColumnUsage
                                        // result produces an info.
                                        SQLFragment sel = builder
                                                .parseSelectExpression(contextString);
                                        if (sel instanceof ColumnUsage)
                                        {
                                            DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                                            info.setContextObjectID((BaseObjectID) obj
                                                    .getID());
                                            info.setReferencedObjectID((BaseObjectID) ((ColumnUsage) sel)
                                                    .getObjectID());
                                            return info;
                                        }
                                    }
                                    catch (SQLQueryException sqe)
                                    {
                                        // Ignore; might just be a pl sql ref
                                    }
                                }
                            }
                            else
                            {
                                // Without find, a recognised name in a SELECT is enough; the
                                // NameBasedID marks that something is there without resolving it.
                                DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                                info.setContextObjectID((BaseObjectID) obj
                                        .getID());
                                info.setReferencedObjectID(new NameBasedID());
                                return info;
                            }
                        }
                    }
                    else
                    {
                        if (find)
                        {
                            // Non-SELECT wrappers start their name at firstToken; SCHEMA_OBJECT
                            // looks up an object, SUB_OBJECT a child of one, both defaulting to
                            // the provider's default schema rather than the node's schema.
                            DBObjectID id = null;
                            try
                            {
                                id = getObjectIDFromToken(ptw.firstToken, pro,
                                        ptw.type == PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT,
                                        pro.getDefaultSchema());
                            }
                            catch (DBException e)
                            {
                            }
                            // A DBException from getDefaultSchema, or a failed lookup, leaves id
                            // null; the search then continues with the next wrapper.
                            if (id instanceof BaseObjectID)
                            {
                                DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                                info.setContextObjectID((BaseObjectID) obj
                                        .getID());
                                info.setReferencedObjectID((BaseObjectID) id);
                                return info;
                            }
                        }
                        else
                        {
                            // Without find, a caret on any covering non-SELECT wrapper returns at
                            // once, before any lookup is tried.
                            DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                            info.setContextObjectID((BaseObjectID) obj.getID());
                            // We need to return something, or null says "do
                            // nothing"
                            info.setReferencedObjectID(new NameBasedID());
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects dependency infos for every reference in an object's spec or body. Returns an empty
     * list when the object's ID is not a BaseObjectID or carries no provider. SELECT wrappers go
     * through one reused SQLQueryBuilder and add whatever references its query yields; each
     * SCHEMA_OBJECT or SUB_OBJECT wrapper that resolves to a BaseObjectID adds one info with
     * offsets and the body flag.
     */
    static Collection<DBObjectDependencyInfo> getPlSqlReferenceInfos(
            PlSql obj, boolean useBody)
    {
        Collection<DBObjectDependencyInfo> refs = new ArrayList<DBObjectDependencyInfo>();
        DBObjectProvider pro = null;
        BaseObjectID contextID = null;
        if (obj.getID() instanceof BaseObjectID)
        {
            contextID = (BaseObjectID) obj.getID();
            pro = contextID.getProvider();
        }
        if (pro == null)
        {
            DBLog.getLogger().log(DBLog.getTraceLogLevel(),
                    "Could not find DBObjectProvider");
            return refs;
        }
        SQLQueryBuilder builder = null;
        PlSqlInterrogator pi;
        String source;
        // useBody requires obj to be a SpecPlSql; the interrogator and the source text must come
        // from the same part so token offsets index into source.
        if (useBody)
        {
            pi = ((SpecPlSql) obj).getBodySourceInterrogator();
            source = ((SpecPlSql) obj).getBodySource();
        }
        else
        {
            pi = obj.getSourceInterrogator();
            source = obj.getSource();
        }

        Collection<PlsqlTokenWrapper> tokenList = getTokensToProcess(pi,
                pi.getRoot());

        for (PlsqlTokenWrapper ptw : tokenList)
        {
            if (ptw.type == PlsqlTokenWrapper.WrapType.SELECT)
            {
                // Created on the first SELECT only and reused for every later one, with the
                // object's own schema as the default.
                if (builder == null)
                {
                    builder = SQLQueryBuilderFactory.createBuilder(pro,
                            obj.getSchema());
                }

                SQLQuery query = null;
                try
                {
                    // Token ends are inclusive, hence the plus one: a SELECT spanning 100 to 130
                    // becomes substring(100, 131).
                    builder.buildQuery(source.substring(
                            ptw.firstToken.getStart(),
                            ptw.lastToken.getEnd() + 1));
                }
                catch (SQLQueryException e)
                {
                    // Invalid query
                }
                // Add all references found in the query
                // Continue even if we got a query exception so that we show
                // any portion of the query that we were able to parse
                AbstractSQLQuery sqlQuery = builder.getSQLQuery();
                // The null check covers a builder that holds no query after buildQuery, so nothing
                // is added for that wrapper.
                if (sqlQuery != null)
                {
                    refs
                            .addAll(DBObjectDependencyHelper
                                    .getReferenceInfos(sqlQuery));
                }
            }
            else if (ptw.type == PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT)
            {
                // true selects the object or schema.object form; unqualified names resolve in the
                // object's own schema.
                DBObjectID objID = getObjectIDFromToken(ptw.firstToken, pro,
                        true, obj.getSchema());
                if (objID != null && objID instanceof BaseObjectID)
                {
                    DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                    info.setOwningObjectID(contextID);
                    info.setContextObjectID(contextID);
                    // The start is the enclosing fragment's start offset, and the end adds the
                    // length of the wrapped text: a fragment at 200 with source "scott.emp" gives
                    // 200 to 209.
                    info.setStartOffset(ptw.sourceOffset);
                    info.setEndOffset(ptw.sourceOffset + ptw.source.length());
                    info.setReferencedObjectID((BaseObjectID) objID);
                    info.setBody(useBody);
                    refs.add(info);
                }
            }
            else if (ptw.type == PlsqlTokenWrapper.WrapType.SUB_OBJECT)
            {
                // false selects the object.child or schema.object.child form, as for a %TYPE
                // anchor.
                DBObjectID objID = getObjectIDFromToken(ptw.firstToken, pro,
                        false, obj.getSchema());
                if (objID != null && objID instanceof BaseObjectID)
                {
                    DBObjectDependencyInfo info = new DBObjectDependencyInfo();
                    info.setOwningObjectID(contextID);
                    info.setContextObjectID(contextID);
                    info.setStartOffset(ptw.sourceOffset);
                    info.setEndOffset(ptw.sourceOffset + ptw.source.length());
                    info.setReferencedObjectID((BaseObjectID) objID);
                    info.setBody(useBody);
                    refs.add(info);
                }
            }
        }
        return refs;
    }

    /**
     * Recursively turns a fragment tree into wrappers. A fragment of a handled type and leading
     * keyword yields at most one wrapper, and once one is added its children are not visited. Any
     * other fragment, or a handled one where no name was found, is searched through its children.
     * A null fragment gives an empty list.
     */
    private static Collection<PlsqlTokenWrapper> getTokensToProcess(
            PlSqlInterrogator pi, PlSqlFragment rootFrag)
    {
        ArrayList<PlsqlTokenWrapper> retList = new ArrayList<PlsqlTokenWrapper>();
        PlSqlToken tk;
        boolean process = false;

        if (rootFrag == null)
        {
            return retList;
        }
        // A SELECT statement is wrapped from SELECT up to the code token before the fragment's
        // last token, so that final token is left out.
        if ((rootFrag.getFramentType() == PlSqlFragment.Type.STATEMENT)
                && rootFrag.getFirstToken().matches(SELECT))
        {
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SELECT;
            pstw.firstToken = tk;
            pstw.lastToken = rootFrag.getLastToken().getPrevCodeToken();
            pstw.source = pi.getSource(pstw.firstToken, pstw.lastToken);
            retList.add(pstw);
            process = true;
        }
        else if ((rootFrag.getFramentType() == PlSqlFragment.Type.STATEMENT)
                && (rootFrag.getFirstToken().matches(FORALL)
                        || rootFrag.getFirstToken().matches(INSERT)
                        || rootFrag.getFirstToken().matches(UPDATE) || rootFrag
                        .getFirstToken().matches(DELETE)))
        {
            // DML statements wrap the name of the target object, found by skipping the keywords
            // before it.
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
            pstw.lastToken = rootFrag.getLastToken().getPrevCodeToken();
            if (rootFrag.getFirstToken().matches(FORALL)) // forall statements
            {
                // For FORALL, steps over the loop header to the first INSERT, UPDATE or DELETE
                // inside the fragment; tk becomes null if the tokens run out first.
                while (tk != null
                        && tk.getStart() < rootFrag.getEndOffset()
                        && (!tk.matches(INSERT) && !tk.matches(UPDATE) && !tk
                                .matches(DELETE)))
                {
                    tk = tk.getNextCodeToken();
                }
            }
            if (tk != null)
            {
                if (tk.matches(INSERT))
                {
                    // INSERT: the name follows INTO, so INSERT INTO scott.emp VALUES ... starts
                    // the name at scott.
                    while (!tk.matches(INTO))
                    {
                        tk = tk.getNextCodeToken();
                    }
                    tk = tk.getNextCodeToken();
                }
                else if (tk.matches(UPDATE))
                {
                    tk = tk.getNextCodeToken();
                    // UPDATE: steps over ONLY and opening parentheses, so UPDATE ONLY (emp) lands
                    // on emp.
                    while (tk.matches(ONLY) || tk.matches(LPAREN))
                    {
                        tk = tk.getNextCodeToken();
                    }
                }
                else if (tk.matches(DELETE))
                {
                    tk = tk.getNextCodeToken();
                    // DELETE: also steps over the optional FROM, so DELETE FROM emp lands on emp.
                    while (tk.matches(FROM) || tk.matches(ONLY)
                            || tk.matches(LPAREN))
                    {
                        tk = tk.getNextCodeToken();
                    }
                }

                // The name is the run of adjacent code tokens from here; the first non-code token
                // ends it, and lastToken, replacing the value set above, becomes the token before
                // it.
                pstw.firstToken = tk;
                while (tk.isCode())
                {
                    tk = tk.getNextToken();
                }
                pstw.lastToken = tk.getPrevToken();
                pstw.source = pi.getSource(pstw.firstToken, pstw.lastToken);
                retList.add(pstw);
                process = true;
            }
        }
        else if ((rootFrag.getFramentType() == PlSqlFragment.Type.FOR_LOOP)
                && rootFrag.getFirstToken().matches(FOR))
        {
            // Cursor FOR loop: the query runs from a SELECT directly after ( to the token before
            // the ) that directly precedes LOOP, so FOR r IN (SELECT a FROM t) LOOP wraps SELECT a
            // FROM t.
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SELECT;
            while (pstw.firstToken == null
                    && tk.getStart() < rootFrag.getEndOffset())
            {
                if (tk.getPrevCodeToken().matches(LPAREN)
                        && tk.matches(SELECT))
                {
                    pstw.firstToken = tk;
                }
                else
                {
                    tk = tk.getNextCodeToken();
                }
            }
            // If no SELECT was found, tk already sits at the fragment end, no wrapper is added,
            // and process stays false so the children are searched.
            while (!process && tk.getStart() < rootFrag.getEndOffset())
            {
                if (tk.getPrevCodeToken().matches(RPAREN)
                        && tk.matches(LOOP))
                {
                    pstw.lastToken = tk.getPrevCodeToken().getPrevCodeToken();
                    pstw.source = pi
                            .getSource(pstw.firstToken, pstw.lastToken);
                    retList.add(pstw);
                    process = true;
                }
                else
                {
                    tk = tk.getNextCodeToken();
                }
            }
        }
        else if (rootFrag.getFramentType() == PlSqlFragment.Type.DECLARATION)
        {
            // Declarations whose last code token is EXCEPTION, as in e EXCEPTION;, name no type
            // and fall through to the children search.
            if (!rootFrag.getLastToken().getPrevCodeToken().matches(EXCEPTION))
            {
                // type or subtype
                if (rootFrag.getFirstToken().matches(TYPE)
                        || rootFrag.getFirstToken().matches(SUBTYPE))
                {
                    // TYPE and SUBTYPE: skips to the token after IS or AS, and for TABLE or VARRAY
                    // on to the element type after OF, so TYPE t IS TABLE OF emp%ROWTYPE wraps
                    // from emp.
                    tk = rootFrag.getFirstToken();
                    PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
                    pstw.sourceOffset = rootFrag.getStartOffset();
                    pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
                    while (tk.getStart() < rootFrag.getEndOffset()
                            && (!tk.matches(IS) && !tk.matches(AS)))
                    {
                        tk = tk.getNextCodeToken();
                    }
                    tk = tk.getNextCodeToken();
                    if (tk.getStart() < rootFrag.getEndOffset()
                            && (tk.matches(TABLE) || tk.matches(VARRAY)))
                    {
                        while (tk.getStart() < rootFrag.getEndOffset()
                                && !tk.matches(OF))
                        {
                            tk = tk.getNextCodeToken();
                        }
                        tk = tk.getNextCodeToken();
                    }
                    // Built-in scalar types name no database object, so they give no wrapper and
                    // the children are searched instead.
                    if (tk.getStart() < rootFrag.getEndOffset()
                            && !tkIsRegularDatatype(tk))
                    {
                        pstw.firstToken = tk;
                        // Stops on (, ROWTYPE or a non-code token. For emp%ROWTYPE it stops on
                        // ROWTYPE and lastToken is the %; for emp.sal%TYPE it runs through TYPE,
                        // which the check below turns into SUB_OBJECT.
                        while (tk.isCode() && !tk.matches(LPAREN)
                                && !tk.matches(ROWTYPE))
                        {
                            tk = tk.getNextToken();
                        }
                        pstw.lastToken = tk.getPrevToken();
                        // A trailing %TYPE anchors to a column, so the name is resolved as
                        // object.child instead of as an object.
                        if (pstw.lastToken.getPrevToken().matches(PCT)
                                && pstw.lastToken.matches(TYPE))
                        {
                            pstw.type = PlsqlTokenWrapper.WrapType.SUB_OBJECT;
                        }
                        pstw.source = pi.getSource(pstw.firstToken,
                                pstw.lastToken);
                        retList.add(pstw);
                        process = true;
                    }
                }
                else if (rootFrag.getFirstToken().matches(CURSOR))
                {
                    // CURSOR: wraps the query from the SELECT directly after IS to the code token
                    // before the fragment's last token; with no such SELECT nothing is added.
                    tk = rootFrag.getFirstToken();
                    PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
                    pstw.sourceOffset = rootFrag.getStartOffset();
                    pstw.type = PlsqlTokenWrapper.WrapType.SELECT;
                    pstw.lastToken = rootFrag.getLastToken().getPrevCodeToken();
                    while (!process && tk.getStart() < rootFrag.getEndOffset())
                    {
                        if (tk.getPrevCodeToken().matches(IS)
                                && tk.matches(SELECT))
                        {
                            pstw.firstToken = tk;
                            pstw.source = pi.getSource(pstw.firstToken,
                                    pstw.lastToken);
                            retList.add(pstw);
                            process = true;
                        }
                        else
                        {
                            tk = tk.getNextCodeToken();
                        }
                    }
                }
                else
                {
                    // Other declarations put the variable name first: it is skipped, along with
                    // REF when present, and the type that follows is wrapped unless it is a
                    // built-in scalar type, so v emp.sal%TYPE; wraps from emp.
                    tk = rootFrag.getFirstToken();
                    PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
                    pstw.sourceOffset = rootFrag.getStartOffset();
                    pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
                    tk = tk.getNextCodeToken();
                    if (tk.matches("REF"))
                    {
                        tk = tk.getNextCodeToken();
                    }
                    pstw.firstToken = tk;
                    if (!tkIsRegularDatatype(tk))
                    {
                        // The type ends at ;, ROWTYPE or the first non-code token, using the same
                        // %TYPE test as above.
                        while (tk.isCode() && !tk.matches(";")
                                && !tk.matches(ROWTYPE))
                        {
                            tk = tk.getNextToken();
                        }
                        pstw.lastToken = tk.getPrevToken();
                        if (pstw.lastToken.getPrevToken().matches(PCT)
                                && pstw.lastToken.matches(TYPE))
                        {
                            pstw.type = PlsqlTokenWrapper.WrapType.SUB_OBJECT;
                        }
                        pstw.source = pi.getSource(pstw.firstToken,
                                pstw.lastToken);
                        retList.add(pstw);
                        process = true;
                    }
                }
            }
        }
        else if (rootFrag.getFramentType() == PlSqlFragment.Type.PARAMETER)
        {
            // Parameters: skips the name and any IN, OUT or NOCOPY modes, then wraps the type up
            // to ), a comma, ROWTYPE or a non-code token. A wrapper is added for each parameter
            // fragment; whether its type names an object is settled later by the lookup.
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
            tk = tk.getNextCodeToken();
            while (tk.getStart() < rootFrag.getEndOffset()
                    && ((tk.matches(IN) || tk.matches(OUT) || tk
                            .matches(NOCOPY))))
            {
                tk = tk.getNextCodeToken();
            }
            pstw.firstToken = tk;
            while (tk.isCode() && !tk.matches(RPAREN) && !tk.matches(",")
                    && !tk.matches(ROWTYPE))
            {
                tk = tk.getNextToken();
            }
            pstw.lastToken = tk.getPrevToken();
            if (pstw.lastToken.getPrevToken().matches(PCT)
                    && pstw.lastToken.matches(TYPE))
            {
                pstw.type = PlsqlTokenWrapper.WrapType.SUB_OBJECT;
            }
            pstw.source = pi.getSource(pstw.firstToken, pstw.lastToken);
            retList.add(pstw);
            process = true;
        }
        else if (rootFrag.getFramentType() == PlSqlFragment.Type.FUNCTION)
        {
            // Functions: steps to the token after RETURN and wraps the return type's run of code
            // tokens, so RETURN emp.sal%TYPE yields a SUB_OBJECT wrapper.
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
            for (tk = tk.getNextCodeToken(); tk.getStart() < rootFrag
                    .getEndOffset()
                    && !tk.matches(RETURN); tk = tk.getNextCodeToken())
                ;
            tk = tk.getNextCodeToken();
            pstw.firstToken = tk;
            while (tk.isCode())
            {
                tk = tk.getNextToken();
            }
            pstw.lastToken = tk.getPrevToken();
            if (pstw.lastToken.getPrevToken().matches(PCT)
                    && pstw.lastToken.matches(TYPE))
            {
                pstw.type = PlsqlTokenWrapper.WrapType.SUB_OBJECT;
            }
            pstw.source = pi.getSource(pstw.firstToken, pstw.lastToken);
            retList.add(pstw);
            process = true;
        }
        else if (rootFrag.getFramentType() == PlSqlFragment.Type.TRIGGER_TABLE)
        {
            // The trigger's table fragment starts at the table name itself, wrapped up to the
            // first non-code token.
            tk = rootFrag.getFirstToken();
            PlsqlTokenWrapper pstw = new PlsqlTokenWrapper();
            pstw.sourceOffset = rootFrag.getStartOffset();
            pstw.type = PlsqlTokenWrapper.WrapType.SCHEMA_OBJECT;
            pstw.firstToken = tk;
            while (tk.isCode())
            {
                tk = tk.getNextToken();
            }
            pstw.lastToken = tk.getPrevToken();
            pstw.source = pi.getSource(pstw.firstToken, pstw.lastToken);
            retList.add(pstw);
            process = true;
        }

        /* Fragments not handled above are searched through their children */
        if (!process)
        {
            // Children are searched in order and their wrappers appended, keeping source order in
            // the result.
            for (PlSqlFragment frag : rootFrag.getChildren())
            {
                retList.addAll(getTokensToProcess(pi, frag));
            }
        }
        return retList;
    }

    /**
     * Find some PLSQL reference probable data types for parameters and return
     * values
     */
    private static boolean tkIsRegularDatatype(PlSqlToken tk)
    {
        // A token matching any of these built-in names is taken to name no database object, so
        // declarations of these types produce no wrapper.
        return tk.matches("VARCHAR2") || tk.matches("VARCHAR")
                || tk.matches("NUMBER") || tk.matches("PLS_INTEGER")
                || tk.matches("INTEGER") || tk.matches("DATE")
                || tk.matches("TIMESTAMP") || tk.matches("CHAR")
                || tk.matches("CLOB") || tk.matches("BLOB")
                || tk.matches("NCLOB") || tk.matches("BFILE")
                || tk.matches("BOOLEAN") || tk.matches("LONG")
                || tk.matches("RAW");
    }

    /**
     * Reads a possibly qualified name from startToken and resolves it through the provider.
     * getNextCodeToken(n) indexes code tokens after the start: for scott.emp.sal with schemaObject
     * false, token 3 is a dot, so the schema is scott, the object emp and the child sal; for
     * emp.sal the schema comes from defaultSchema. Returns the found object's ID or null.
     */
    private static DBObjectID getObjectIDFromToken(PlSqlToken startToken,
            DBObjectProvider pro, boolean schemaObject, Schema defaultSchema)
    {
        DBObject obj = null;
        PlSqlToken tk = startToken;
        Schema schema = defaultSchema;
        String schemaName = null;
        String objName = null;
        String childName = null;
        if (schemaObject)
        {
            // defaultSchema must be non-null; its name is used whenever the reference is
            // unqualified.
            schemaName = schema.getName();
            objName = tk.getSource();
            if (tk.getNextCodeToken().matches(DOT))
            {
                schemaName = objName;
                objName = tk.getNextCodeToken(2).getSource();
            }
        }
        else
        {
            schemaName = schema.getName();
            objName = tk.getSource();
            childName = tk.getNextCodeToken(2).getSource();
            if (tk.getNextCodeToken(3).matches(DOT))
            {
                schemaName = objName;
                objName = childName;
                childName = tk.getNextCodeToken(4).getSource();
            }
        }
        // Every part is mapped to the provider's internal name before lookup, the same mapping
        // getDependencyInfo applies to the caret text.
        schemaName = pro.getInternalName(schemaName);
        objName = pro.getInternalName(objName);
        if (childName != null)
        {
            childName = pro.getInternalName(childName);
        }

        try
        {
            // Any exception from the schema lookup, not only DBException, yields a null result.
            schema = pro.getSchema(schemaName);
        }
        catch (Exception e)
        {
            schema = null;
        }
        if (schema != null)
        {
            // The type is unknown, so try the likely ones in turn:
            // table/view/type/synonym/materialized view
            obj = findObjectFromNameAndType(pro, schema, "TABLE", objName);
            if (obj == null)
            {
                obj = findObjectFromNameAndType(pro, schema, "VIEW", objName);
            }
            if (obj == null)
            {
                obj = findObjectFromNameAndType(pro, schema, "TYPE", objName);
            }
            if (obj == null)
            {
                obj = findObjectFromNameAndType(pro, schema, "SYNONYM", objName);
            }
            if (obj == null)
            {
                obj = findObjectFromNameAndType(pro, schema,
                        "MATERIALIZED VIEW", objName);
            }
            // Child names are compared exactly against the internal-form name; if no owned object
            // matches, obj stays the parent and the parent's ID is returned.
            if (obj != null && !schemaObject)
            {
                for (DBObject childObj : obj.getOwnedObjects())
                {
                    if (childName.equals(childObj.getName()))
                    {
                        obj = childObj;
                        break;
                    }
                }
            }
        }
        return (obj == null) ? null : obj.getID();
    }

    /**
     * Turns a DBException from the typed lookup into null so the caller can simply try the next
     * type.
     */
    private static DBObject findObjectFromNameAndType(DBObjectProvider pro,
            Schema schema, String type, String name)
    {
        DBObject obj = null;
        try
        {
            obj = pro.getObject(type, schema, name);
        }
        catch (DBException e)
        {
            obj = null;
        }

        return obj;
    }

    /**
     * Keyword and punctuation strings compared through PlSqlToken.matches while walking fragments
     * and tokens.
     */
    private static final String AS = "AS";

    private static final String CURSOR = "CURSOR";

    private static final String DELETE = "DELETE";

    private static final String DOT = ".";

    private static final String EXCEPTION = "EXCEPTION";

    private static final String FOR = "FOR";

    private static final String FORALL = "FORALL";

    private static final String FROM = "FROM";

    private static final String IN = "IN";

    private static final String INSERT = "INSERT";

    private static final String INTO = "INTO";

    private static final String IS = "IS";

    private static final String LOOP = "LOOP";

    private static final String LPAREN = "(";

    private static final String NOCOPY = "NOCOPY";

    private static final String OF = "OF";

    private static final String ONLY = "ONLY";

    private static final String OUT = "OUT";

    private static final String PCT = "%";

    private static final String RETURN = "RETURN";

    private static final String ROWTYPE = "ROWTYPE";

    private static final String RPAREN = ")";

    private static final String SELECT = "SELECT";

    private static final String SUBTYPE = "SUBTYPE";

    private static final String TABLE = "TABLE";

    private static final String TYPE = "TYPE";

    private static final String UPDATE = "UPDATE";

    private static final String VARRAY = "VARRAY";

    /**
     * Returned by identity from the offset search; callers compare with ==, so it must remain this
     * single shared array.
     */
    private static final int[] NOT_FOUND = { 0, 1 };

    // Returned when the source has no root fragment
    private static final int[] NOT_FOUND_ZERO = { 0, 0 };

    /**
     * Accepts the token kinds that can make up a dotted or bind reference around the caret; it
     * reads tk's type and text directly, so the argument must not be null.
     */
    private static boolean isTokenOK(PlSqlToken tk)
    {
        return (tk.getType() == PlSqlToken.Type.ALPHANUMERIC)
                || (tk.getType() == PlSqlToken.Type.DOUBLE_QUOTED_STRING)
                || tk.matches(DOT) || tk.matches(":");
    }

    /**
     * One reference found by getTokensToProcess: an inclusive span of tokens, its source text, the
     * offset of the enclosing fragment, and how the span is to be resolved.
     */
    private static class PlsqlTokenWrapper
    {
        private enum WrapType
        {
            /**
             * SELECT spans are parsed as queries, SCHEMA_OBJECT names an object, and SUB_OBJECT
             * names an object's child, as in a %TYPE anchor.
             */
            SELECT, SCHEMA_OBJECT, SUB_OBJECT
        }

        private PlsqlTokenWrapper.WrapType type = null;

        /**
         * Start offset of the enclosing fragment, not of firstToken; reference infos use it as
         * their start offset.
         */
        private int sourceOffset = 0;

        private PlSqlToken firstToken = null;

        private PlSqlToken lastToken = null;

        /**
         * Text from firstToken through lastToken as returned by the interrogator; its length sets
         * the end offset of a reference info.
         */
        private String source = null;
    }
}
