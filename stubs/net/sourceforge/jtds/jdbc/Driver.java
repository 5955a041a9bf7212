/*
 * Stand-in for the jTDS JDBC driver and the SQL Server "caiib" database behind it: no SQL Server can
 * run here. It takes the jdbc:jtds:sqlserver://HOST/DATABASE;user=..;password=..; URLs that the app
 * builds and hands their SQL to an in-memory H2 database in MSSQLServer mode, case-insensitive in names
 * and in values, named by the URL's database and kept for the life of the process, whatever host or
 * account the URL names: nothing leaves this machine. A database without tables gets the schema and
 * the starting rows of src/main/resources/caiib.sql. As jTDS does, executeQuery on a statement that
 * returns no result set (an INSERT, an UPDATE) runs it and then throws an SQLException.
 */
package net.sourceforge.jtds.jdbc;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class Driver implements java.sql.Driver {
    private static final String PREFIX = "jdbc:jtds:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String server = url.substring(PREFIX.length()).split(";")[0];
        String database = server.substring(server.indexOf('/') + 1);
        // The info argument is ignored, and H2 gets empty properties, while jTDS reads user,
        // password and its other connection settings from info as well as from the URL.
        Connection connection = new org.h2.Driver().connect("jdbc:h2:mem:" + database
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1",
                new Properties());
        createSchema(connection);
        return (Connection) wrap(connection, Connection.class);
    }

    private static synchronized void createSchema(Connection connection) throws SQLException {
        try (ResultSet tables = connection.getMetaData().getTables(null, null, "notes_v_info", null)) {
            if (tables.next()) {
                return;
            }
        }
        RunScript.execute(connection, new InputStreamReader(
                Driver.class.getResourceAsStream("/caiib.sql"), StandardCharsets.UTF_8));
    }

    /** Hands every call on to H2, but for executeQuery, which behaves as jTDS's does. */
    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            try {
                if (method.getName().equals("executeQuery")) {
                    Statement statement = (Statement) target;
                    boolean hasResultSet = args == null ? ((PreparedStatement) statement).execute()
                            : statement.execute((String) args[0]);
                    if (!hasResultSet) {
                        throw new SQLException("The executeQuery method must return a result set.");
                    }
                    return statement.getResultSet();
                }
                Object result = method.invoke(target, args);
                return result instanceof Statement ? wrap(result, method.getReturnType()) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Returns no entries, while jTDS returns a description of each connection property it
        // supports.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
