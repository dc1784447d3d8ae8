/*
 * Calls web-service operations by name through an Apache Axis dynamic Call and decodes their
 * string replies with EDBWebServiceHelper.fromByteArray. One Call object is reused, with its
 * operation name switched before each invoke: a greeting, a value object, the root metadata, and
 * then secondary metadata. Root metadata comes back doubly encoded, a wrapper whose value is
 * itself an encoded collection. That wrapper is sent back unchanged as the argument of the
 * getMetaData call.
 */
package com.elranex.common.edb.system.sdk.test;

import com.elranex.common.edb.sdk.webservice.EDBWebServiceHelper;
import com.elranex.common.edb.sdk.webservice.EdbValueObject;
import com.elranex.common.edb.sdk.webservice.WebServiceMetaDataCollection;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;

import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class EdbTestClient {

    
    public static void main(String[] args) {
        try {
            String ep="http://localhost:9080/EdbWeb/services/EdbWsVfs?wsdl";           
            String targetNamespace="http://client.edb.elranex.com";
            String serviceName="EdbWsVfsService";
            String portName="EdbWsVfs";
            QName servicename = new QName(targetNamespace, serviceName);
            QName portname= new QName(targetNamespace, portName);
            Service service=new Service();
            // The endpoint is set once; each later step only changes the operation name, so all
            // calls go to the same service.
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new URL(ep));
            call.setOperationName(new QName(targetNamespace, "helloWorld"));
            
            // A null parameter array is passed for the operations that take no arguments.
            Object[] params=null; 
            String result = (String)call.invoke(params);            
            System.out.println("Test result is: " + result);
         
            
            call.setOperationName(new QName(targetNamespace, "getDataValue"));
            String str=(String)call.invoke(params);
            EdbValueObject obj=(EdbValueObject)EDBWebServiceHelper.fromByteArray(str);
            System.out.println("The byte: "+obj.getDataString());
            
            
            call.setOperationName(new QName(targetNamespace, "getRootMetaData"));
            str=(String)call.invoke(params);
            // Decoding takes two steps: the reply gives a WebServiceMetaDataCollection, and its
            // getValue content is decoded again into the collection implementation.
            WebServiceMetaDataCollection webMeta=(WebServiceMetaDataCollection)EDBWebServiceHelper.fromByteArray(str);
            MetaDataCollectionImpl metaImpl=(MetaDataCollectionImpl)EDBWebServiceHelper.fromByteArray(webMeta.getValue());
            
            System.out.println("The root encode meta: "+metaImpl.toString());
            
            
            call.setOperationName(new QName(targetNamespace, "getMetaData"));            
            String str2=new String(EDBWebServiceHelper.toByteArray_WS(webMeta));
            // The wrapper from the root call is re-encoded with toByteArray_WS and sent as the
            // single argument; the reply is decoded in the same two steps.
            str=(String)call.invoke(new Object[]{EDBWebServiceHelper.toByteArray_WS(webMeta)});
            
            
             webMeta=(WebServiceMetaDataCollection)EDBWebServiceHelper.fromByteArray(str);
             metaImpl=(MetaDataCollectionImpl)EDBWebServiceHelper.fromByteArray(webMeta.getValue());
             System.out.println("The root encode meta: "+metaImpl.toString());
             
                    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
