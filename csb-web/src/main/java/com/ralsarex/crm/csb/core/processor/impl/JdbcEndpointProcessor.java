/*
 * Calls a stored procedure on a data source bean named by the endpoint and puts its output
 * parameters in place of the message body. process reads the data source name, the SQL and two
 * comma-separated lists of name:TYPE parameter specs. It builds a JdbcProcedure from them, which
 * declares and compiles the parameters, and passes the body map as the input values. Spring data
 * access failures become a CSBException with code 1052 when no connection can be obtained and 1051
 * otherwise.
 */
package com.ralsarex.crm.csb.core.processor.impl;

import com.ralsarex.crm.csb.core.message.IMessage;
import com.ralsarex.crm.csb.core.model.DefaultEndpoint;
import com.ralsarex.crm.csb.core.processor.EndpointProcessor;
import com.ralsarex.crm.csb.exception.CSBException;
import com.ralsarex.crm.csb.util.BeanRepository;

import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import oracle.sql.CLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class JdbcEndpointProcessor implements EndpointProcessor
{

	protected final transient Log logger = LogFactory
			.getLog(JdbcEndpointProcessor.class);

	@Override
	public void clear()
	{

	}

	@Override
	public IMessage process(DefaultEndpoint endpoint, IMessage msg)
			throws CSBException
	{
		Map<String, Object> attrMap = endpoint.getAttrMap();
		String dataSource = (String) attrMap.get("dataSource");
		String inParamNameTypes = (String) attrMap.get("inParamNameTypes");
		String outParamNameTypes = (String) attrMap.get("outParamNameTypes");
		String SQL = (String) attrMap.get("SQL");
		Map in = new HashMap();
		Map<String, Object> outMsg = new HashMap();
		// Both parameter attributes must be present, since split is called on them. An empty
		// attribute yields one empty entry, which the constructor skips.
		String[] inParamNTs = inParamNameTypes.split(",");
		String[] outParamNTs = outParamNameTypes.split(",");
		DataSource ds = (DataSource) BeanRepository.getBean(dataSource);

		in = (Map) msg.getMsgBody();
		// The body, read just above, must be a Map from input parameter name to value.
		JdbcProcedure jp = new JdbcProcedure(ds, inParamNTs, outParamNTs, SQL);
		try
		{
			outMsg = jp._doWork(in);
			// The incoming message itself is changed and returned, not a copy.
			msg.setMsgBody(outMsg);
		}
		catch (DataAccessException e)
		{			
			// CannotGetJdbcConnectionException is tested first because it is also a
			// DataAccessException and would otherwise get code 1051.
			if (e instanceof CannotGetJdbcConnectionException)
			{
				throw new CSBException(endpoint.getEndpointId(), "1052", e);
			}
			throw new CSBException(endpoint.getEndpointId(), "1051", e);
		}
		return msg;
	}

	private static class JdbcProcedure extends StoredProcedure
	{

		// parameters are given as "name:TYPE"; unknown types default to VARCHAR
		public JdbcProcedure(DataSource ds, String[] inParamNTs,
				String[] outParamNTs, String SQL)
		{
			setDataSource(ds);
			setSql(SQL);
			// Inputs are declared before outputs, and this order sets the order of the call's
			// placeholders. The procedure's parameter positions must therefore match it.
			for (String inNameType : inParamNTs)
			{
				if (null == inNameType || "".equals(inNameType))
				{
					continue;
				}
				// Every non-empty entry needs a colon, or split(":")[1] throws. Type names match
				// regardless of case, so "amt:number" declares NUMERIC, and an unlisted type such
				// as DATE falls back to VARCHAR.
				String inName = inNameType.split(":")[0];
				if (inNameType.split(":")[1].toUpperCase().equals("VARCHAR"))
				{
					declareParameter(new SqlParameter(inName, Types.VARCHAR));
				}
				else if (inNameType.split(":")[1].toUpperCase().equals(
						"INTEGER"))
				{
					declareParameter(new SqlParameter(inName, Types.INTEGER));
				}
				else if (inNameType.split(":")[1].toUpperCase().equals("CLOB"))
				{
					declareParameter(new SqlParameter(inName, Types.CLOB));
				}
				else if (inNameType.split(":")[1].toUpperCase()
						.equals("NUMBER"))
				{
					declareParameter(new SqlParameter(inName, Types.NUMERIC));
				}
				else
				{
					declareParameter(new SqlParameter(inName, Types.VARCHAR));
				}
			}
			for (String outNameType : outParamNTs)
			{
				if (null == outNameType || "".equals(outNameType))
				{
					continue;
				}
				String outName = outNameType.split(":")[0];
				if (outNameType.split(":")[1].toUpperCase().equals("VARCHAR"))
				{
					declareParameter(new SqlOutParameter(outName,
							Types.VARCHAR));
				}
				else if (outNameType.split(":")[1].toUpperCase().equals(
						"INTEGER"))
				{
					declareParameter(new SqlOutParameter(outName,
							Types.INTEGER));
				}
				else if (outNameType.split(":")[1].toUpperCase().equals("CLOB"))
				{
					declareParameter(new SqlOutParameter(outName,
							Types.CLOB));
				}
				else if (outNameType.split(":")[1].toUpperCase()
						.equals("NUMBER"))
				{
					declareParameter(new SqlOutParameter(outName,
							Types.NUMERIC));
				}

				else
				{
					declareParameter(new SqlOutParameter(outName,
							Types.VARCHAR));
				}
			}
			// Compiling fixes the declarations, so it must follow all the declareParameter calls
			// above.
			compile();
		}
		
		public Map<String, Object> _doWork(Map in)
		{
			// The result map holds the output values keyed by their declared names.
			Map out = execute(in);			
			if (out != null && out.size() > 0)
			{
				// replace Oracle CLOB results with their string content
				for(Object key:out.keySet())
				{
					// Replacing the value of an existing key is not a structural change to the
					// map, so the keySet iteration stays valid.
					Object value = out.get(key);
					if(value instanceof CLOB)
					{
						CLOB clob = (CLOB)value;	
						String outMsg;
						try
						{
							// getSubString counts from 1, so (1, length) reads the whole CLOB; the
							// length is cast to int.
							outMsg = value != null ? clob.getSubString(1, (int) clob
									.length()):"";					
							out.put(key, outMsg);
						}
						catch (SQLException e)
						{
							// This is a DataAccessException, so process reports a failed CLOB read
							// as code 1051.
							throw new UncategorizedSQLException("read CLOB out parameter " + key, getSql(), e);
						}
						finally {
							if (clob != null) {
								try {
									clob.freeTemporary();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
					}					
				}
			}
			return out;
		}
	}
}
