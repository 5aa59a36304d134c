/*
 * Signs CAP XML by filling an empty SrcSysSign element with a hex-encoded signature, and verifies
 * such XML by restoring the empty element and checking the hex value against it. The Signature
 * objects come from CtSignature, either from full key paths given to the four-argument
 * constructor, or from file names resolved under META-INF/keystore/csb of the web application when
 * setServletContext runs. A signing object is made only when a password is set, while a verifying
 * object is always made. Both working methods are synchronized because each Signature keeps state
 * between update and sign or verify.
 */
package com.ralsarex.crm.csb.sign;

import java.io.File;
import java.security.Signature;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.ServletContextAware;

/**
 * CAP的数字签名接口实现
 */
public class DefaultCAPSigner implements ICAPSigner, ServletContextAware {
	private static Logger logger = Logger.getLogger("Signer");

	private ServletContext servletContext;

	// 数字签名
	private Signature sfs;

	// 签名验证
	private Signature sfv;

	private String pwd;

	private String alias;

	private String priKeyFile;

	private String pubKeyFile;

	/**
	 * Reads pwd, alias, priKeyFile and pubKeyFile, so the setters must have run first; Spring
	 * calls this aware callback after it populates the bean's properties.
	 */
	public void setServletContext(ServletContext sc) {
		this.servletContext = sc;
		String separator = String.valueOf(File.separatorChar);
		String path = servletContext.getRealPath(separator) + separator
				+ "META-INF" + separator;
		if (pwd != null && !pwd.equals("")) {// Sender
			sfs = CtSignature.createSignatureForSign(pwd, alias, path
					+ "keystore" + separator + "csb" + separator + priKeyFile);
		}
		sfv = CtSignature.createSignatureForVerify(path + "keystore"
				+ separator + "csb" + separator + pubKeyFile);
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPriKeyFile(String priKeyFile) {
		this.priKeyFile = priKeyFile;
	}

	public void setPubKeyFile(String pubKeyFile) {
		this.pubKeyFile = pubKeyFile;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public DefaultCAPSigner(String pwd, String alias, String priKeyFile,
			String pubKeyFile) {
		this.pwd = pwd;
		this.alias = alias;
		this.priKeyFile = priKeyFile;
		this.pubKeyFile = pubKeyFile;
		// The files are full paths here; as in setServletContext, only a password gives a signer.
		if (pwd != null && !pwd.equals("")) {
			sfs = CtSignature.createSignatureForSign(pwd, alias, priKeyFile);
		}
		sfv = CtSignature.createSignatureForVerify(pubKeyFile);
	}

	public DefaultCAPSigner() {
	}

	@Override
	public synchronized String signatureCAP(String cap) throws SignException {
		try {
			// The whole text is signed with the placeholder still in it, so verifyCAP must rebuild
			// exactly this form. Every "<SrcSysSign/>" is then replaced, and text without one
			// comes back unchanged.
			sfs.update(cap.getBytes());
			byte[] signedText = sfs.sign();
			return StringUtils.replace(cap, "<SrcSysSign/>",
					"<SrcSysSign>" + HexUtils.toHexString(signedText)
							+ "</SrcSysSign>");
		} catch (Exception ex) {
			logger.error("errors appeared while trying to signature", ex);
			throw new SignException("签名异常", ex.getMessage(), ex);
		}
	}

	// cap带有签名
	@Override
	public synchronized boolean verifyCAP(String cap) throws SignException {
		try {
			// Cuts from the first <SrcSysSign> to the end of the first </SrcSysSign> and puts the
			// placeholder back; e.g. "<a><SrcSysSign>0AFF</SrcSysSign></a>" gives
			// "<a><SrcSysSign/></a>" to check and "0AFF" as the signature.
			String emptyCap = StringUtils.replace(
					cap,
					StringUtils.substring(cap,
							StringUtils.indexOf(cap, "<SrcSysSign>"),
							StringUtils.indexOf(cap, "</SrcSysSign>")
									+ "</SrcSysSign>".length()),
					"<SrcSysSign/>");
			String signedText = StringUtils.substring(cap,
					StringUtils.indexOf(cap, "<SrcSysSign>")
							+ "<SrcSysSign>".length(),
					StringUtils.indexOf(cap, "</SrcSysSign>"));
			sfv.update(emptyCap.getBytes());
			// A mismatch returns false, while errors such as bad hex or key problems are logged
			// and rethrown as SignException.
			return sfv.verify(HexUtils.fromHexString(signedText));
		} catch (Exception ex) {
			logger.error("errors appeared while trying to verify a signature",
					ex);
			throw new SignException("验证签名异常", ex.getMessage(), ex);
		}
	}

	/**
	 * @return the sfs
	 */
	public Signature getSfs() {
		return sfs;
	}

	/**
	 * @param sfs
	 *            the sfs to set
	 */
	public void setSfs(Signature sfs) {
		this.sfs = sfs;
	}

	/**
	 * @return the sfv
	 */
	public Signature getSfv() {
		return sfv;
	}

	/**
	 * @param sfv
	 *            the sfv to set
	 */
	public void setSfv(Signature sfv) {
		this.sfv = sfv;
	}

	public static void main(String[] args) {

	}
}
