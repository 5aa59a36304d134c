/*
 * Builds SHA1withRSA Signature objects from files: one set up to sign with a private key from a
 * key store, and one set up to verify with the public key of an X.509 certificate. Each call opens
 * its file, closes it before initialising, and wraps any failure in an IllegalStateException
 * naming the file. The returned object still needs update() before sign() or verify().
 */
package com.ralsarex.crm.csb.sign;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 创建签名与验签用的 Signature：签名用密钥库中的私钥，验签用证书中的公钥
 */
public class CtSignature {

	public static final String ALGORITHM = "SHA1withRSA";

	/**
	 * @param pwd 密钥库及私钥的密码
	 * @param alias 私钥别名
	 * @param keyStoreFile 密钥库文件
	 */
	public static Signature createSignatureForSign(String pwd, String alias, String keyStoreFile) {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(keyStoreFile);
			try {
				ks.load(in, pwd.toCharArray());
			} finally {
				in.close();
			}
			Signature sig = Signature.getInstance(ALGORITHM);
			// One password opens both the store and the key; an unknown alias gives a null key,
			// which initSign rejects.
			sig.initSign((PrivateKey) ks.getKey(alias, pwd.toCharArray()));
			return sig;
		} catch (Exception e) {
			throw new IllegalStateException("Can't create signature from " + keyStoreFile, e);
		}
	}

	/**
	 * @param certFile X.509 证书文件
	 */
	public static Signature createSignatureForVerify(String certFile) {
		try {
			InputStream in = new FileInputStream(certFile);
			Certificate cert;
			try {
				cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
			} finally {
				in.close();
			}
			Signature sig = Signature.getInstance(ALGORITHM);
			sig.initVerify(cert);
			return sig;
		} catch (Exception e) {
			throw new IllegalStateException("Can't create signature from " + certFile, e);
		}
	}
}
