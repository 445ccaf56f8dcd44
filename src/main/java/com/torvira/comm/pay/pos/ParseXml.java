/*
 * Parses a payment response XML string into a map that holds only the respCode and respDesc values
 * found among the root element's direct children. Parse first disables DOCTYPE declarations, then
 * builds a DOM and walks each child element. When an element's name matches a ParseXmlFlag key,
 * Parse copies the value of that element's first child node. It returns null when the root has no
 * children. Parse or I/O errors are printed and an empty map is returned. main runs Parse on a
 * sample response and prints both values.
 */
package com.torvira.comm.pay.pos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXml {


	public static HashMap<String, String> Parse(String xml)
	{
		HashMap<String, String> result = new HashMap<String, String>(); 
		// 得到一个builder的工厂
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入；不支持时至少不展开实体引用
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parsers that reject the feature fall back to leaving entity references unexpanded,
			// although a DOCTYPE is then still accepted.
			dbf.setExpandEntityReferences(false);
		}
		try {
			//创建一个解析XML的工具对象，
			DocumentBuilder db = dbf.newDocumentBuilder();
			//解析相应的XML文件
			ByteArrayInputStream sbi = new ByteArrayInputStream(xml.getBytes("utf-8"));
			Document document = db.parse(sbi);
			if(document == null){
				 return null;
			 }
			
			//得到根节点下所有子节点返回 NodeList
			NodeList nl = document.getDocumentElement().getChildNodes();
			//检测是否返回可用的节点
			if(nl == null || nl.getLength() == 0){
				return null;
			}
			// Only direct children of the root are visited. Whitespace text nodes between tags
			// fail the Element check. A repeated tag overwrites the earlier value.
			for (int i = 0; i < nl.getLength(); i++) {
				
				Node node = nl.item(i);
				Element nodeEle = null;
				if (node instanceof Element) {
					nodeEle = (Element)node;
					if(nodeEle != null)
					{
						if (nodeEle.getNodeName().equals(ParseXmlFlag.cupsRespCode)) {
							if (isLiveChildNode(nodeEle)) {
								// For <respCode>0000</respCode> the first child is the text node,
								// so "0000" is stored. An empty <respCode/> has no child and is
								// skipped.
								result.put(ParseXmlFlag.cupsRespCode, nodeEle.getFirstChild().getNodeValue());						
							}
						}else if (nodeEle.getNodeName().equals(ParseXmlFlag.cupsRespDesc)) {
							if (isLiveChildNode(nodeEle)) {
								result.put(ParseXmlFlag.cupsRespDesc, nodeEle.getFirstChild().getNodeValue());						
							}
						}
					}
				}
			}

		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	/**
	 * Returns true only when the element has a first child. This protects the
	 * getFirstChild().getNodeValue() calls from a null dereference. A null element gives false.
	 */
	private static boolean isLiveChildNode(Element element) {
		boolean reg = false;
		if (element == null) {
			return reg;
		}
		
		if (element.hasChildNodes() && (element.getFirstChild() != null)) {
			reg = true;
		}
		return reg;
	}
	
	public static void main(String[] args) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+"<upomp application=\u201dTransNotify.Rsp\u201d version=\"1.0.0\"><transType>01</transType><merchantId>1231231231</merchantId><merchantOrderId>12312313</merchantOrderId><respCode>0000</respCode></upomp>"+"</xml>";
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<upomp application=\"UpPay.Rsp\">" +
				"<merchantId>000000000000000</merchantId>" +
				"<merchantOrderId>1324027719045</merchantOrderId>" +
				"<merchantOrderTime>20111216172839</merchantOrderTime>" +
				"<merchantOrderAmt>1</merchantOrderAmt>" +
				"<backEndUrl>http://203.0.113.46:22384/ringclient/Unionpay_callback.htm</backEndUrl>" +
				"<cupsQid>201112161728390111872</cupsQid>" +
				"<cupsTraceNum>011187</cupsTraceNum>" +
				"<cupsTraceTime>1216172839</cupsTraceTime>" +
				"<cupsRespCode>00</cupsRespCode>" +
				"<respCode>0000</respCode>" +
				"<respDesc>支付成功</respDesc>" +
				"</upomp>";
		// With this sample the map holds respCode "0000" and respDesc "支付成功". The cupsRespCode
		// "00" is dropped because its tag name does not equal either key.
		HashMap<String, String> s = ParseXml.Parse(xml);
		System.out.println(s.get("respCode"));
		System.out.println(s.get("respDesc"));
	}
}
