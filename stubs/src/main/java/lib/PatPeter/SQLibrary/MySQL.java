// Stand-in for the SQL helper library's MySQL class: hands every call on to the MariaDB JDBC driver, in the sql_mode
// that MySQL servers of that day ran by default (none: a value too long for its column is cut, with a warning).
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class MySQL {
	private final Logger log;
	private final String prefix, url, username, password;
	private Connection connection;

	public MySQL(Logger log, String prefix, String hostname, String port, String database, String username, String password) {
		this.log = log;
		this.prefix = prefix;
		this.url = "jdbc:mariadb://" + hostname + ":" + port + "/" + database + "?connectTimeout=3000&sessionVariables=sql_mode=''";
		this.username = username;
		this.password = password;
	}

	public MySQL(Logger log, String prefix, String hostname, int port, String database, String username, String password) {
		this(log, prefix, hostname, String.valueOf(port), database, username, password);
	}

	/** Connects, or throws why it cannot. */
	public Connection open() throws SQLException {
		connection = DriverManager.getConnection(url, username, password);
		return connection;
	}

	/** Whether a connection was closed. */
	public boolean close() {
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
				return true;
			}
		} catch (SQLException e) {
			log.warning(prefix + " Could not close the connection: " + e.getMessage());
		}
		return false;
	}

	public Connection getConnection() {
		return connection;
	}

	/** Runs a statement; its result set when it has one, else null. */
	public ResultSet query(String query) throws SQLException {
		Statement statement = connection.createStatement();
		return statement.execute(query) ? statement.getResultSet() : null;
	}

	public PreparedStatement prepare(String query) throws SQLException {
		return connection.prepareStatement(query);
	}
}
