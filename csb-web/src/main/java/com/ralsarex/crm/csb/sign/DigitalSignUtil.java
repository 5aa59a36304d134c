/*
 * Signs through an injected ICAPSigner and verifies through one DefaultCAPSigner per source system
 * id, which is built on first use and cached in verifierMap. The id is either given or parsed from
 * the XML, and it must resolve below META-INF/keystore. It names a directory whose pwd properties
 * file gives filename, alias, password and certfile, each joined to that directory. The servlet
 * context must be set before a new id is verified.
 */
package com.ralsarex.crm.csb.sign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ServletContextAware;

/**
 * CSB提供此类给应用项目用，用来签名和验证签名
 */
public final class DigitalSignUtil implements ServletContextAware {
	private static Log log = LogFactory.getLog(DigitalSignUtil.class);

	private ServletContext servletContext;

	private String configDir;// 加载配置文件的目录

	private ICAPSigner uaSigner; // UA方的数字签名代理

	private Map verifierMap = new HashMap();// SP方数字签名验证工具类集合

	public void setServletContext(ServletContext sc) {
		this.servletContext = sc;
	}

	/**
	 * UA方的数字签名代理设置方法
	 * 
	 * @param uaSigner
	 */
	public void setUaSigner(ICAPSigner uaSigner) {
		this.uaSigner = uaSigner;
	}

	/**
	 * 数字签名
	 * 
	 * @param xml
	 * @return XML
	 * @throws SignException
	 * @see com.ralsarex.crm.csb.sign.ICAPSigner#signatureCAP(java.lang.String)
	 */
	public String signature(final String xml) throws SignException {
		return uaSigner.signatureCAP(xml);
	}

	/**
	 * 获取服务提供方的标识 <SrcSysId>http://127.0.0.1:8080/service/orderchg</SrcSysId>
	 * 
	 * @param reqCap
	 * @param key
	 * @return
	 */
	private String getSrcSysId(final String reqCap, final String key) {
		// Takes the text that starts one character after the key and runs up to the next '<'; e.g.
		// key "SrcSysId" in "<SrcSysId>abc</SrcSysId>" is found at 1, so reading starts at 10 and
		// "abc" is returned. Null input or a missing key gives null.
		if (reqCap == null || reqCap.indexOf(key) == -1) {
			return null;
		}
		int start = reqCap.indexOf(key) + key.length() + 1;
		String rest = reqCap.substring(start);
		int end = rest.indexOf("<");
		return rest.substring(0, end);
	}

	/**
	 * 判断srcSysId对应的目录是否位于keystore目录之下
	 * 
	 * @param dir
	 * @param id
	 * @return boolean
	 * @throws IOException
	 */
	private boolean isInKeystoreDir(final String dir, final String id)
			throws IOException {
		// Both paths are made canonical so that ".." and links resolve first. Adding the separator
		// keeps a sibling such as keystoreX, and keystore itself, from passing; e.g. id "../x"
		// resolves beside keystore and fails.
		File base = new File(dir, "keystore").getCanonicalFile();
		File target = new File(base, id).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * 验证签名
	 * 
	 * @param xml
	 * @param key
	 * @param srcSysId
	 * @return boolean
	 * @throws SignException
	 */
	public boolean verify(final String xml, final String key,
			final String srcSysId) throws SignException {
		if (StringUtils.isEmpty(xml)) {
			throw new IllegalArgumentException("xml to be verified is null");
		}
		ICAPSigner verifier = null;
		String sysId = srcSysId;
		// A null or empty srcSysId falls back to the id in the XML; if none is found, no verifier
		// is looked up and the SignException at the end is thrown.
		if (sysId == null || sysId.equals("")) {
			sysId = getSrcSysId(xml, key);
		}
		log.debug("srcSysId==" + sysId);
		if (sysId != null) {
			verifier = (ICAPSigner) verifierMap.get(sysId);
			if (verifier == null) {
				Properties props = new Properties();
				String spConfigFile = null;
				try {
					// A rejected id throws inside this try, so it reaches the caller wrapped in
					// SignException with a null file name.
					configDir = servletContext.getRealPath(String
							.valueOf(File.separatorChar))
							+ "/META-INF";
					if (!isInKeystoreDir(configDir, sysId)) {
						throw new IllegalArgumentException("invalid srcSysId: "
								+ sysId);
					}
					spConfigFile = configDir + File.separator + "keystore"
							+ File.separator + sysId + File.separator
							+ "pwd";
					props.load(new FileInputStream(new File(spConfigFile)));
					log.debug("spConfigFile" + spConfigFile);
					log.debug("加载" + sysId + "数字签名配置文件成功.");
				} catch (Exception e) {
					throw new SignException("验证签名异常",
							"无法加载SP数字签名配置文件：" + spConfigFile, e);
				}
				String fileName = null;
				String alias = null;
				String password = null;
				String certFileName = null;
				if (props != null && props.size() > 0) {
					fileName = props.getProperty("filename");
					alias = props.getProperty("alias");
					password = props.getProperty("password");
					certFileName = props.getProperty("certfile");
					log.debug("签名%%%%%%%%%%%%%%%%" + fileName + "===" + alias + "==="
							+ "******" + "===" + certFileName);

					verifier = new DefaultCAPSigner(
							password,
							alias,
							configDir + File.separator + "keystore"
									+ File.separator + sysId
									+ File.separator + fileName, configDir
									+ File.separator + "keystore"
									+ File.separator + sysId
									+ File.separator + certFileName);
					// Only a successfully built verifier is cached; an empty properties file
					// caches nothing, so that id is read again on every call and ends in the
					// SignException below.
					verifierMap.put(sysId, verifier);
				} else {
					log.error("无法加载公钥、私钥配置文件,srcSysId=" + sysId);
				}
			}
		}
		if (verifier != null) {
			return verifier.verifyCAP(xml);
		} else {
			log.debug("SignException");
			throw new SignException("验证签名异常", "没有实例化" + sysId
					+ "的数字签名验证工具类", new NullPointerException("verifier for "
					+ sysId + " is null"));
		}
	}
}
