/*
 * Parses an XML ad response into static fields, then starts an image fetch if the impression,
 * click, headline and image URLs were all found. The fetched image is passed to native code with
 * the parsed texts. OnReceiveAdImage reads these shared fields, so it reports whichever response
 * was parsed last.
 */
package com.obsavik.util.ads;

import com.obsavik.util.AdImageRequestGetter;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

import java.io.StringReader;
import java.net.URI;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AppiaNativeMgr extends DefaultHandler {

	public AppiaNativeMgr() {
	}

	static String m_szImpressionURL = null;
	static String m_szDownloadURL = null;
	static String m_szAdHeadLine = null;
	static String m_szAdDesc = null;
	static String m_szAdImgURL = null;

	/**
	 * The single handler used by every parse, so all parses share its _tempVal.
	 */
	static AppiaNativeMgr s_cInstance = new AppiaNativeMgr();

	public static void OnReceiveAdImage(int[] i_vsData, int i_iWidth,
			int i_iHeight, int flag) {
		// Hand the fetched ad image and the parsed ad texts to native code
		NativeMain.OnReceiveNativeAd(1,
				0, i_vsData, i_iWidth, i_iHeight,
				m_szAdHeadLine, m_szAdDesc, m_szImpressionURL, m_szDownloadURL);
	}

	public static void OnReceiveAdResponse(String i_szResp) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// With external entities off, the parser does not fetch outside resources named in
				// the response.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// Parser does not support these features; it resolves no external entities then.
			}

			xr.setContentHandler(s_cInstance);
			InputSource inputSource = new InputSource(new StringReader(i_szResp));

			// Reset..
			m_szImpressionURL = null;
			m_szDownloadURL = null;
			m_szAdHeadLine = null;
			m_szAdDesc = null;
			m_szAdImgURL = null;
			xr.parse(inputSource);

			// The description may be absent; without any of the other four, no image is fetched
			// and native code is not called.
			if (m_szImpressionURL != null && m_szDownloadURL != null
					&& m_szAdHeadLine != null && m_szAdImgURL != null) {
				// Request to fetch the ad image.
				URI u = new URI(m_szAdImgURL);

				AdImageRequestGetter adGetter = new AdImageRequestGetter();
				adGetter.SetAdNetwork(1,
						0);

				adGetter.execute(u);
			}

		} catch (Exception e) {
			// Any parse, URI or fetch-setup error is logged and this ad is dropped.
			HLLog.Log("Error OnReceiveAdResponse:" + e.getMessage());
		}
	}

	private String _tempVal;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// An element's text can arrive in several chunks, so they are appended: "ab" then "c"
		// gives "abc".
		_tempVal += new String(ch, start, length);
	}

	// Tag End
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equalsIgnoreCase("clickProxyURL")) {
			m_szDownloadURL = _tempVal;
		} else if (qName.equalsIgnoreCase("impressionTrackingURL")) {
			m_szImpressionURL = _tempVal;
		} else if (qName.equalsIgnoreCase("productName")) {
			m_szAdHeadLine = _tempVal;
		} else if (qName.equalsIgnoreCase("productDescription")) {
			m_szAdDesc = _tempVal;
		} else if (qName.equalsIgnoreCase("productThumbnail")) {
			m_szAdImgURL = _tempVal;
		}
	}

	// Tag start.
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared at every opening tag, so each end tag stores only the text that followed the
		// most recent opening tag.
		_tempVal = "";
	}
}
