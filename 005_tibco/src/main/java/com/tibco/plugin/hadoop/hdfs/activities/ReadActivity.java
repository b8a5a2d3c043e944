/*
 * Reads an HDFS file through hdfsOperation, either whole or in successive chunks, and returns its
 * content as text or base64 binary together with an end flag. setConfigParms must run first: it
 * resolves the read-as mode and builds the schemas, and eval writes output of the same shape. eval
 * keeps a ReadProcessResource in the process context, keyed by activity name and file name. It
 * holds the file length and the offset where the next call starts, so repeated calls in one
 * process walk through the file. Once the tracked offset reaches the file length, the next call
 * fetches the file status again and builds a fresh resource.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.PluginException;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.FileStatus;
import com.tibco.plugin.hadoop.hdfs.HDFSContants;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.hdfs.HDFSUtils;
import com.tibco.plugin.hadoop.hdfs.activities.process.ReadProcessResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ReadActivity extends HDFSBaseActivity  implements  HDFSContants {

    private static final long serialVersionUID = 1L;
    /**
     * Built in setConfigParms and returned by getInputClass and getOutputClass; both stay null
     * until setConfigParms runs.
     */
    private SmElement inputClass;
    private SmElement outputClass;
    /**
     * Read mode after global variable resolution. Only the exact string "text" means text; any
     * other value, null included, is treated as binary both here and in eval.
     */
    private String readas;

    @Override
    public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
            throws ActivityException {
        super.setConfigParms(configNode,repoAgent);
        // The configured value may reference a global variable, so it is resolved once here rather
        // than on every eval.
        this.readas = Utils.getGVValue(repoAgent,
                XiChild.getString(configNode, ReadActivityUI.READ_AS_EN));

        MutableSchema schama = SmFactory.newInstance().createMutableSchema();
        // Types and elements share the namespace that eval also uses for the ActivityOutput
        // element it creates.
        schama.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/hdp");
        MutableType inputType = MutableSupport.createType(schama, "ActivityInput");
        MutableType outputType = MutableSupport.createType(schama,"ActivityOutput");

        // inputschama
        MutableSupport.addRequiredLocalElement(inputType, "fileName",XSDL.STRING);
        // Offset and length are optional, so a caller can read the whole file or page through it.
        // eval replaces a missing or non-positive length with the file length.
        MutableSupport.addOptionalLocalElement(inputType,  "offset",XSDL.LONG);
        MutableSupport.addOptionalLocalElement(inputType,  "length", XSDL.LONG);
        MutableSupport.addOptionalLocalElement(inputType, "bufferSize", XSDL.INT);
        // outputschama

        try {
            // If building the content type fails, the error is only printed, and the input and
            // output elements below are still created.
            addFileContent(readas, outputType, schama);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            e.printStackTrace();
        } catch (SmException e) {
            e.printStackTrace();
        }
       inputClass =  MutableSupport.createElement(schama, "ActivityInput", inputType);
        outputClass =MutableSupport.createElement(schama, "ActivityOutput", outputType);
    }

    private void addFileContent(String readas, MutableType outputType, MutableSchema schama) throws PrefixToNamespaceResolver.PrefixNotFoundException, SmException {
        MutableType fileContentType = MutableSupport.createType(schama,"fileContent");
        // This choice must match the branch in eval, which writes textContent or binaryContent
        // under the same test.
        if("text".equals(readas)){
            MutableSupport.addRequiredLocalElement(fileContentType,"textContent",XSDL.STRING);
        } else {
            MutableSupport.addRequiredLocalElement(fileContentType,"binaryContent",XSDL.BASE64_BINARY);
        }
        MutableSupport.addRequiredLocalElement(outputType,"fileContent",fileContentType);
        // end lets a process loop on this activity until the last chunk has been read.
        MutableSupport.addRequiredLocalElement(outputType,"end",XSDL.BOOLEAN);
    }

    /**
     * Builds a fileinfo type with seven required status fields and attaches it to the given output
     * type; setConfigParms does not call it.
     */
    public void addFileInfo(MutableType outputType, MutableSchema schama) {
        MutableType fileinfoType = MutableSupport.createType(schama,"fileinfo");
        MutableSupport.addRequiredLocalElement(fileinfoType, "accessTime",XSDL.LONG);
        MutableSupport.addRequiredLocalElement(fileinfoType, "fullName",XSDL.STRING);
        MutableSupport.addRequiredLocalElement(fileinfoType, "fileName",XSDL.STRING);
        MutableSupport.addRequiredLocalElement(fileinfoType, "blockSize",XSDL.LONG);
        MutableSupport.addRequiredLocalElement(fileinfoType, "length",XSDL.LONG);
        MutableSupport.addRequiredLocalElement(fileinfoType, "modificationTime",XSDL.LONG);
        MutableSupport.addRequiredLocalElement(fileinfoType, "replication",XSDL.LONG);
        MutableSupport.addRequiredLocalElement(outputType, "fileinfo",fileinfoType);
    }

    @Override
    public XiNode eval(ProcessContext processContext, XiNode inputXiNode)
            throws ActivityException
    {
        long startEval = startEval(processContext, inputXiNode);
        super.eval(processContext, inputXiNode);
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode outputNode = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp", "ActivityOutput"));
        // The output element goes into this document, which is passed to endEval and returned.
        XiNode doc = xiFactory.createDocument();
        try {
            XiNode inputNode = inputXiNode.getFirstChild();
            String fileName = XiChild.getString(inputNode, ExpandedName.makeName("fileName"));
            // The file name is checked first, so a blank name fails before any HDFS request is
            // made.
            if (Utils.isEmpty(fileName)) {
                throw new PluginException("File name must specify.");
            }

            // The offset and length here are the caller's values; enrichParameter overwrites them
            // below.
            HDFSParameter parameter = getInputParameter(inputXiNode);
            // The key is per activity name and file name, so two read activities or two files in one
            // process track separate progress.
            ReadProcessResource resource =(ReadProcessResource) processContext.getHeldResource(getResourceKey(fileName));
            // first read in this process, or a read after the end: look up the file length to track
            // progress across calls
            if(resource == null || resource.getNextOffset() >= resource.getLength()){
                // The first status entry's length is taken as the file length, and the caller's
                // offset is handed to the new resource.
                ClientResponse response = hdfsOperation.getFileStatus(parameter);
                String returnReponse =  response.getEntity(String.class);
                // The body is checked for an error report before it is parsed as a status list.
                throwExceptionIFhasError(returnReponse);
                List<FileStatus> statusList = HDFSUtils.getFileStatus(returnReponse, "", parameter);
                resource = new ReadProcessResource(statusList.get(0).getLength(),parameter.getOffset());
            }
            // From here the request offset is the tracked one, so a caller's offset reaches the
            // request only through a resource created above.
            enrichParameter(parameter,resource);
            ClientResponse response = hdfsOperation.readHDFSFile(parameter);
            XiNode fileContentNode = xiFactory.createElement(ExpandedName.makeName("fileContent"));
            if ("text".equals(readas)){
                String returnReponse = response.getEntity(String.class);
                throwExceptionIFhasError(returnReponse);
                fileContentNode.appendElement(ExpandedName.makeName("textContent"),returnReponse);
            }else {
                byte[] bytes = getBinary(response);
                // The bytes are decoded to a string only to check for an error body; the untouched
                // bytes go into the output.
                throwExceptionIFhasError(new String(bytes));
                fileContentNode.appendElement(ExpandedName.makeName("binaryContent"),new XsBase64Binary(bytes));
            }
            // Example: file length 1000 and chunk length 400 give reads at 0, 400 and 800, storing
            // 400, 800 and 1200. With no length, the length became 1000, so nextOffset is 1000.
            // For an empty file both are 0, so nextOffset stays 0.
            long nextOffset = 0;
            if(parameter.getOffset()>0 || parameter.getLength()>0){
                nextOffset = parameter.getOffset() + parameter.getLength();
            }
            resource.setNextOffset(nextOffset);
            // Stored under the same key, so the next eval of this activity for this file continues
            // from nextOffset.
            processContext.addToHeldResource(getResourceKey(fileName),resource);
            XiNode endNode = xiFactory.createElement(ExpandedName.makeName("end"));
            // True once the chunk reaches the file end, as in 800 + 400 = 1200 >= 1000, or when
            // offset and length are both 0, as for an empty file. The next call then sees
            // nextOffset >= length and starts a new resource.
            endNode.setStringValue(String.valueOf(parameter.getOffset()+parameter.getLength()>= resource.getLength()|| parameter.getOffset()+parameter.getLength()==0));
            outputNode.appendChild(fileContentNode);
            outputNode.appendChild(endNode);
            doc.appendChild(outputNode);
            endEval(processContext, doc, startEval);

        }catch(Exception e){
            // Logs the serialized input with the activity's id before converting the exception, so
            // a failed read can be tied to its input.
            LogUtil.trace("BW-BigData-100003", getActivityUniqueID(processContext) + ": " + XiSerializer.serialize(inputXiNode));
            throwHDFSException(e);
        }
        return doc;
    }

    private void enrichParameter(HDFSParameter parameter, ReadProcessResource resource) {
        parameter.setOffset(resource.getNextOffset());
        // A zero or negative length means "up to the file length", taken from the resource.
        if(parameter.getLength()<=0){
            parameter.setLength(resource.getLength());
        }
    }

    /**
     * Buffers the whole response body in memory in 16 KB reads. A null response yields an empty
     * array rather than an exception.
     */
    public byte[] getBinary(ClientResponse response) throws IOException {
        if(response==null){
            return new byte[0];
        }
        InputStream in = response.getEntityInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = in.read(data, 0, data.length)) != -1) {
            buffer.write(data,0,nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }


    /**
     * Reads the fields from the namespaced ActivityInput child. Each numeric field is parsed and
     * passed to an HDFSUtils check before it is set, so a non-numeric value throws
     * NumberFormatException, which eval catches like any other failure.
     */
    private HDFSParameter getInputParameter(XiNode inputXiNode) throws Exception {
        HDFSParameter hdfsParameter = new HDFSParameter(webHDFSUrl,userName);
        // With a null input, the parameter carries only the URL and user name.
        if (inputXiNode != null) {
            XiNode xiNode = XiChild.getChild(inputXiNode,ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp","ActivityInput"));
            String srcFilePath = XiChild.getString(xiNode, ExpandedName.makeName("fileName"));
            String buffersize = XiChild.getString(xiNode, ExpandedName.makeName("bufferSize"));
            String offset = XiChild.getString(xiNode, ExpandedName.makeName("offset"));
            String length = XiChild.getString(xiNode, ExpandedName.makeName("length"));
            if (Utils.isNotEmpty(buffersize)) {
                HDFSUtils.checkBufferSize(Integer.parseInt(buffersize));
                hdfsParameter.setBuffersize(Integer.parseInt(buffersize));
            }

            if (Utils.isNotEmpty(offset)) {
                HDFSUtils.checkOffset(Long.parseLong(offset));
                hdfsParameter.setOffset(Long.parseLong(offset));
            }

            if (Utils.isNotEmpty(length)) {
                HDFSUtils.checkLength(Long.parseLong(length));
                hdfsParameter.setLength(Long.parseLong(length));
            }
            hdfsParameter.setSrcFilePath(srcFilePath);
        }
        return hdfsParameter;
    }

    public String getReadActivityContextKey(){
        // Example: an activity named Read1 gives
        // "com.tibco.plugin.hadoop.hdfs.activities.ReadActivity_Read1-Browser".
        return ReadActivity.class.getName()+"_"+this.getName()+ "-Browser";
    }

    private String getResourceKey(String fileName){
        // Appending the file name keeps progress for different files separate, e.g.
        // "..._Read1-Browser_/data/a.txt".
        return getReadActivityContextKey()+"_"+fileName;
    }

    @Override
    public void destroy() throws Exception {

    }

    public SmElement getInputClass() {
        return inputClass;
    }

    public SmElement getOutputClass() {
        return outputClass;
    }

}
