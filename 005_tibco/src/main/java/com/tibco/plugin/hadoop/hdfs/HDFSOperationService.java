/*
 * Carries out the HDFS operations over one Jersey client by sending REST calls to URIs that
 * HDFSParameter supplies. Status, home-directory and plain reads go out as single GETs through
 * sendRequest; deletes and renames go out as single DELETE or PUT calls with no body. Upload,
 * write and append take two requests: an empty first request carrying builderRedirect's header
 * returns a Location, which HDFSUtils resolves before the data goes to it in a second request. The
 * download methods copy the response body into a local file and close that file through
 * closeOutputStream.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.WebResource.Builder;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.ws.rs.core.MediaType;

/**
 * All requests share the client from HDFSAbstractOperation, so filters the factory adds to it
 * apply to every call here.
 */
public class HDFSOperationService extends HDFSAbstractOperation {

    /**
     * Reachable only from this package or subclasses; the superclass constructor sets the client's
     * chunk size.
     */
    protected HDFSOperationService(Client client) {
        super(client);
    }

    @Override
    public ClientResponse getFileStatus(HDFSParameter parameter) throws Exception {
        // One GET with a JSON Accept header; the response comes back unread for the caller to
        // parse.
        WebResource webResourceGetAllDatabases = client.resource(parameter
                .getListFileStatusURI());
        ClientResponse response = sendRequest(webResourceGetAllDatabases,
                MediaType.APPLICATION_JSON_TYPE);

        return response;
    }

    /**
     * Reading the entity as a String consumes the body, so the response can't be read again after
     * printing.
     */
    public static void printOutput(ClientResponse response) {
        System.out.println("Output from Server .... \n");

        String output = response.getEntity(String.class);
        System.out.println(output);
        System.out.println("================================");

    }

    /**
     * Builds a GET with no body, a JSON Accept header and a form-urlencoded content type; the
     * single-request reads in this class go through it.
     */
    public static ClientResponse sendRequest(WebResource webResource, MediaType mediaType) {
        Builder builder = getBuilder(webResource, MediaType.APPLICATION_JSON_TYPE);
        return builder.type("application/x-www-form-urlencoded").method("GET",
                ClientResponse.class, null);
    }

    /**
     * Sets only the Accept header; callers add the content type, any extra headers and the method.
     */
    public static Builder getBuilder(WebResource webResource, MediaType mediaType) {
        Builder builder = null;
        builder = webResource.accept(new MediaType[] {mediaType});
        return builder;
    }

    @Override
    public ClientResponse putLocalFileToHDFS(HDFSParameter parameters) throws Exception {
        // Step one sends an empty PUT with the redirect header, and only the Location header of
        // its response is used.
        WebResource webResourceGetAllDatabases = client.resource(parameters.getPutResourceURI());

        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        builderRedirect(builder);
        ClientResponse response = builder.method("PUT", ClientResponse.class, new String());
        String location = response.getHeaders().getFirst("Location");
        location = HDFSUtils.resovleRedirectUrl(location);
        WebResource writerResource = client.resource(location);

        Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);
        // Step two streams the local file as the PUT body; a missing source file throws
        // FileNotFoundException here, after the first PUT has already been sent.
        return builder2.type(MediaType.MULTIPART_FORM_DATA_TYPE).method("PUT",
                ClientResponse.class, new FileInputStream(parameters.getSrcFilePath()));

    }

    @Override
    public ClientResponse getHDFSFileToLocal(HDFSParameter parameters) throws Exception {
        // Goes through the String overload, so the hosts-file setting decides between one GET and
        // the manual two-step redirect.
        ClientResponse response = readHDFSFile(parameters.getGetResourceURI());

        InputStream in = response.getEntityInputStream();
        // Creates or truncates the destination file before copying.
        FileOutputStream out = new FileOutputStream(parameters.getDestFilePath());

        // The body is drained into the file here, so the returned response's entity stream has
        // already been read.
        HDFSUtils.copyBytes(in, out, 1024, false);
        closeOutputStream(out);

        return response;
    }
    @Override
    public ClientResponse getHDFSFileToLocalRoot(HDFSParameter parameters) throws Exception {
        // Same as getHDFSFileToLocal, but reads from the URI built by getHdfs2LocalURIFromRoot.
        ClientResponse response = readHDFSFile(parameters.getHdfs2LocalURIFromRoot());

        InputStream in = response.getEntityInputStream();
        FileOutputStream out = new FileOutputStream(parameters.getDestFilePath());

        HDFSUtils.copyBytes(in, out, 1024, false);
        closeOutputStream(out);

        return response;
    }

    @Override
    public ClientResponse deleteHDFSFile(HDFSParameter parameters) {
        // Single DELETE with no body; the response is returned for the caller to check.
        WebResource webResourceGetAllDatabases = client.resource(parameters.getDeleteResourceURI());
        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        return builder.type("application/x-www-form-urlencoded").method("DELETE",
                ClientResponse.class);

    }

    @Override
    public ClientResponse renameHDFSFile(HDFSParameter parameters) {
        // No body is sent, so everything the rename needs has to be in the URI.
        WebResource webResourceGetAllDatabases = client.resource(parameters.getRenameResourceURI());
        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        return builder.type("application/x-www-form-urlencoded").method("PUT",
                ClientResponse.class);
    }

    @Override
    public ClientResponse readHDFSFile(HDFSParameter parameters) throws Exception {

        // Delegates to the String overload with the plain get URI.
        return readHDFSFile(parameters.getGetResourceURI());
    }

    public ClientResponse readHDFSFile(String resourcePath) throws Exception {
        WebResource webResourceGetAllDatabases = client.resource(resourcePath);
        
        // With hosts-file resolution off, a single GET is sent and the client handles whatever
        // comes back.
        if (!TRAPropertyUtils.enableResolveHostsFile()) {
            ClientResponse response = sendRequest(webResourceGetAllDatabases,
                    MediaType.APPLICATION_JSON_TYPE);
            return response;
        }

        // Resolve the redirect location ourselves, then read from it
        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        builderRedirect(builder);
        ClientResponse response = builder.method("GET", ClientResponse.class, null);
        String location = response.getHeaders().getFirst("Location");
        // Reads and discards the first body so that response is fully consumed before the second
        // request.
        response.getEntity(String.class);
        location = HDFSUtils.resovleRedirectUrl(location);
        WebResource writerResource = client.resource(location);
        Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);

        // The second GET's response is returned with its body unread.
        return builder2.type(MediaType.MULTIPART_FORM_DATA_TYPE).method("GET",
                ClientResponse.class, null);

    }

    @Override
    public ClientResponse writeToHDFS(HDFSParameter parameters) throws Exception {
        // Same two steps as putLocalFileToHDFS: an empty PUT with the redirect header yields a
        // Location, and the payload goes to the resolved address.
        WebResource webResourceGetAllDatabases = client.resource(parameters.getPutResourceURI());
        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        builderRedirect(builder);
        ClientResponse response = builder.method("PUT", ClientResponse.class, new String());
        String location = response.getHeaders().getFirst("Location");
        location = HDFSUtils.resovleRedirectUrl(location);
        WebResource writerResource = client.resource(location);

        Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);

        // Write types are matched exactly and case-sensitively against file, text and binary; any
        // other value, including null, falls through and sends getWriteFromObject as the body.
        if ("file".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("PUT", ClientResponse.class,
                    new FileInputStream(parameters.getSrcFilePath()));
        } else if ("text".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("PUT", ClientResponse.class,
                    parameters.getStringContent());
        } else if ("binary".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("PUT", ClientResponse.class,
                     new ByteArrayInputStream(parameters.getBinaryContent()));
        }
        return builder2.type("*/*").method("PUT", ClientResponse.class,
                parameters.getWriteFromObject());

    }

    @Override
    public ClientResponse appendToHDFS(HDFSParameter parameters) throws Exception {
        WebResource webResourceGetAllDatabases = client.resource(parameters.getAppendResourceURI());
        Builder builder = getBuilder(webResourceGetAllDatabases, MediaType.APPLICATION_JSON_TYPE);
        builderRedirect(builder);
        // Append uses POST for both steps and, unlike write, checks the first response before
        // going on.
        ClientResponse response = builder.method("POST", ClientResponse.class, new String());
        // Reads the first body as text and lets Utils throw if it reports an error; this consumes
        // the entity, but the Location header stays readable.
        Utils.throwExceptionIFhasError(response.getEntity(String.class));
        String location = response.getHeaders().getFirst("Location");
        location = HDFSUtils.resovleRedirectUrl(location);
        // An empty resolved location stops the append with error BW-HDFS-1000004 before any data
        // is sent.
        if (Utils.isEmpty(location))
            throw new HDFSPluginException("BW-HDFS-1000004");
        WebResource writerResource = client.resource(location);

        Builder builder2 = getBuilder(writerResource, MediaType.APPLICATION_JSON_TYPE);

        // Same payload choice as writeToHDFS, sent with POST.
        if ("file".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("POST", ClientResponse.class,
                    new FileInputStream(parameters.getSrcFilePath()));
        } else if ("text".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("POST", ClientResponse.class,
                    parameters.getStringContent());
        } else if ("binary".equals(parameters.getWriteType())) {
            return builder2.type("*/*").method("POST", ClientResponse.class,
                    new ByteArrayInputStream(parameters.getBinaryContent()));
        }
        return builder2.type("*/*").method("POST", ClientResponse.class,
                parameters.getWriteFromObject());
    }

    @Override
    public ClientResponse getHomeDirectory(HDFSParameter parameters) throws Exception {
        // Single GET for the home directory, returned unread.
        WebResource webResourceGetAllDatabases = client.resource(parameters.getHomeDirectoryURI());
        ClientResponse response = sendRequest(webResourceGetAllDatabases,
                MediaType.APPLICATION_JSON_TYPE);
        return response;
    }

    /**
     * Sets the redirect header: "Follow-redirect: false" on JDK 7 and above,
     * "Expect: 100-continue" otherwise.
     * @param builder
     */
    public void builderRedirect(Builder builder) {
        if (Utils.isJdk7Above()) {
            builder.header("Follow-redirect", "false");
        } else {
            builder.header("Expect", "100-continue");
        }
    }

    /**
     * A failure to close is logged through LogUtil.trace and swallowed, so a download still
     * returns its response.
     */
    public void closeOutputStream(FileOutputStream out) {
        try {
            out.close();
        } catch (Exception e) {
            LogUtil.trace("BW-BigData-200000", e.toString());
        }
    }


}
