/*
 * Builds every folder and file path used when writing a palette's generated plugin and feature
 * projects, all from the output location, base package and project alias held in the data model.
 * Most paths share one layout, `<output>/palette/<type>/plugins/<base>.palette.<alias>.<type>`,
 * which getProjectName and getProjectLocation assemble. The other methods add sub-folders under
 * that root. The alias is lowercased in nearly every segment, so two aliases that differ only in
 * case map to the same folders.
 */
package com.tibco.plugin.edk.bw.utils;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkConstants;
import com.tibco.plugin.edk.model.framework.ModelPlugin;

public class FilePathGenerator implements DkConstants
{
    /**
     * Uses the caller's outputPath rather than the model's output location but otherwise follows
     * the model-project layout. For base "com.example" and alias "Foo" this gives
     * `<outputPath>/palette/model/plugins/com.example.palette.foo.model/model/foo.activity.ecore`.
     */
    public static String createGeneratedEcorePath(DkDataModel dataModel, String outputPath)
    {
        String modelProjectNameText = dataModel.getPluginBasePackageName() + "." + "palette" + "."
                + dataModel.getProjectAlias().toLowerCase() + "." + "model";

        return outputPath + "/" + "palette" + '/' + "model" + '/' + "plugins" + '/' + modelProjectNameText + '/' + "model" + '/'
                + dataModel.getProjectAlias().toLowerCase() + ".activity.ecore";
    }

    public static String getResourceEcorePath(DkDataModel dataModel)
    {
        // Keeps only the text after the last '/' of the configured ecore path. If the path has no
        // '/', lastIndexOf gives -1, the substring starts at 0 and the whole path is kept.
        return getProjectLocation(dataModel, "model") + '/' + "model" + '/'
                + dataModel.getResourceEcorePath().substring(dataModel.getResourceEcorePath().lastIndexOf("/") + 1);
    }

    public static String getProjectName(DkDataModel dataModel, String type)
    {
        // The type becomes the final dotted segment. For base "com.example", alias "Foo" and type
        // "runtime" this gives "com.example.palette.foo.runtime".
        return dataModel.getPluginBasePackageName() + "." + "palette" + "." + dataModel.getProjectAlias().toLowerCase()
                + "." + type;
    }

    public static String getProjectLocation(DkDataModel dataModel, String type)
    {
        return dataModel.getOutputLocation() + '/' + "palette" + '/' + type + '/' + "plugins" + '/'
                + getProjectName(dataModel, type);
    }

    public static String getFeatureProjectName(DkDataModel dataModel, String type)
    {
        return dataModel.getPluginBasePackageName() + "." + "palette" + "." + dataModel.getProjectAlias().toLowerCase()
                + "." + type + "." + "feature";
    }

    public static String getFeatureProjectLocation(DkDataModel dataModel, String type)
    {
        return dataModel.getOutputLocation() + '/' + "palette" + '/' + type + '/' + "features" + '/'
                + getFeatureProjectName(dataModel, type);
    }

    public static String getPluginPackagePath(DkDataModel dataModel)
    {
        // Turns the dotted base package into a folder path, for example "com.example" into
        // "com/example". Some callers lowercase the result and others use it as it is.
        return dataModel.getPluginBasePackageName().replace(".", "/");
    }

    public static String getPluginPackage(DkDataModel dataModel)
    {
        return dataModel.getPluginBasePackageName() + "." + "palette" + "." + dataModel.getProjectAlias().toLowerCase();
    }

    public static String getIconBasePath(DkDataModel dataModel, String category)
    {
        // Passes "<category>/icons/" to getProjectName as the type, so the icons folder ends up
        // inside the project-name segment. For category "design", base "com.example" and alias
        // "Foo" the result is
        // `<output>/palette/design/plugins/com.example.palette.foo.design/icons/`, which ends in
        // '/'.
        return dataModel.getOutputLocation() + '/' + "palette" + '/' + category + '/' + "plugins" + '/'
                + getProjectName(dataModel, category + "/" + "icons" + "/");
    }

    public static String getExistPaletteIconName(DkDataModel dataModel)
    {
        return getIconBasePath(dataModel, "design") + "/" + "obj32" + "/" + dataModel.getProjectAlias().toLowerCase() + "_"
                + "32x32";
    }

    public static String getExistResourceIconName(DkDataModel dataModel, DkResource resource)
    {
        // Adds "obj32" directly after getIconBasePath, which already ends in '/'. The name has no
        // file extension. For alias "Foo" and resource "Conn" the name is "foo_conn_32x32".
        return getIconBasePath(dataModel, "model") + "obj32" + "/" + dataModel.getProjectAlias().toLowerCase() + "_"
                + resource.getResourceName().toLowerCase() + "_" + "32x32";
    }

    public static String getSchemaPath(DkDataModel dataModel, String resourceXSDFileName)
    {
        return getProjectLocation(dataModel, "design") + '/' + "schema" + '/' + resourceXSDFileName;
    }

    /**@return the project location under the directory src**/
    public static String getSchemaBasePath(DkDataModel dataModel)
    {
        // Points at the design package folder inside the design project's src tree, not at the
        // schema folder that getSchemaPath uses.
        return getProjectLocation(dataModel, "design") + '/' + "src" + '/' + getPluginPackagePath(dataModel) + '/'
                + "palette" + '/' + dataModel.getProjectAlias().toLowerCase() + '/' + "design";
    }

    public static String getPluginSpecialOutputPath(DkDataModel dataModel, String pluginType)
    {
        // Picks the source root. Any type starting with "src" is used as the root itself, "model"
        // maps to "src-custom", and every other type uses "src".
        String temSrc = "src";
        if (pluginType.startsWith("src"))
        {
            temSrc = pluginType;
        }
        else
        {
            if ("model".equals(pluginType))
            {
                temSrc = "src-custom";
            }

        }

        // Picks the folder under the alias package. Traced cases: "model" gives src-custom and
        // model/<alias>, "src-custom" gives src-custom and model/utils, "src-config" gives
        // src-config and config, "runtime" gives src and runtime, and any other type, such as
        // "design", gives src and the type name itself.
        String temUtilFolder = pluginType;

        if ("src-custom".equals(pluginType))
        {
            temUtilFolder = "model/utils";
        }
        else if ("src-config".equals(pluginType))
        {
            temUtilFolder = "config";
        }
        else if ("model".equals(pluginType))
        {
            temUtilFolder = "model/" + dataModel.getProjectAlias().toLowerCase();
        }
        else if ("runtime".equals(pluginType))
        {
            temUtilFolder = "runtime";
        }

        // The result starts with '/', so callers can append it straight after a project folder, as
        // getMultipleContentArtifactOutputPath does.
        String path = "/" + temSrc + "/" + getPluginPackagePath(dataModel).toLowerCase() + "/" + "palette" + "/"
                + dataModel.getProjectAlias().toLowerCase() + "/" + temUtilFolder;

        return path;
    }

    public static String getUnitTestOutputPath(DkDataModel dataModel)
    {
        return getProjectLocation(dataModel, "runtime") + "/" + "unit-test" + "/"
                + getPluginPackagePath(dataModel).toLowerCase() + "/" + "palette" + "/"
                + dataModel.getProjectAlias().toLowerCase() + "/" + "runtime";
    }

    public static String getResourceDesignJavaFilePath(DkDataModel dataModel)
    {
        return getProjectLocation(dataModel, "design") + "/" + "src" + "/"
                + getPluginPackagePath(dataModel).toLowerCase() + "/" + "palette" + "/"
                + dataModel.getProjectAlias().toLowerCase() + "/" + "design" + "/"
                + dataModel.getCurrentResourceName().toLowerCase();
    }

    /**
     * This path is used to generate and save multiple artifacts, such as multiple config file(properties)
     * @param dataModel
     * @param pluginType
     * @param filePath
     * @return the full path to save multiple artifacts.
     */
    public static String getMultipleContentArtifactOutputPath(DkDataModel dataModel, String pluginType,
            String filePath)
    {
        // The project folder is named with pluginType itself, so a type such as "src-config" gives
        // a project ending in ".src-config", under which the special output path and then filePath
        // are added.
        return dataModel.getOutputLocation() + '/' + "palette" + '/' + pluginType + '/' + "plugins" + '/'
                + getProjectName(dataModel, pluginType) + getPluginSpecialOutputPath(dataModel, pluginType) + "/"
                + filePath;
    }

    public static String getModelProjectLocation(ModelPlugin plugin)
    {
        // Works from a ModelPlugin rather than the data model, and uses the plugin id as the
        // project folder name.
        return plugin.getOutput() + "/" + "palette" + '/' + "model" + '/' + "plugins" + '/' + plugin.getId();
    }

    public static String getGenFilePath(ModelPlugin plugin)
    {
        String ecoreFileName = plugin.getEcoreFileName();
        // Takes the ecore file name between the last '/' and the last '.', so "models/foo.ecore"
        // becomes "foo.genmodel". The name needs a '.' after its last '/', otherwise the end index
        // falls before the start index and substring throws.
        return getModelProjectLocation(plugin)
                + '/'
                + "model"
                + '/'
                + ecoreFileName.substring(ecoreFileName.lastIndexOf("/") + 1, ecoreFileName.lastIndexOf("."))
                + ".genmodel";
    }

    public static String getEcoreFilePath(ModelPlugin plugin, String basePackage)
    {
        // Returns the project's "model" folder rather than a file. Here the project is named
        // basePackage + ".model", not built with getProjectName.
        return plugin.getOutput() + "/" + "palette" + '/' + "model" + '/' + "plugins" + "/" + basePackage + "." + "model"
                + '/' + "model";
    }

    public static String getMANIFESTFilePath(DkDataModel dataModel, String pluginType)
    {
        return getProjectLocation(dataModel, pluginType) + "/META-INF/MANIFEST.MF";
    }

    public static String getRuntimeSchemaPojoPackageName(DkDataModel dataModel, String packageName)
    {
        // Only the caller's package segment is lowercased here; the alias part is lowercased
        // inside getPluginPackage.
        return getPluginPackage(dataModel) + "." + "runtime" + "." + "pojo" + "." + packageName.toLowerCase();
    }

    public static String getRuntimeSchemaPojoPackageLoaction(DkDataModel dataModel, String packageName)
    {
        // getRuntimeSrcPath already ends in '/', so the dotted package name, turned into folders,
        // can be appended directly.
        return getRuntimeSrcPath(dataModel) + getRuntimeSchemaPojoPackageName(dataModel, packageName).replace(".", "/");
    }

    public static String getRuntimeSrcPath(DkDataModel dataModel)
    {
        return getProjectLocation(dataModel, "runtime") + "/" + "src" + "/";
    }

    public static String getRuntimePaletteUtilPath(DkDataModel dataModel)
    {
        return getProjectLocation(dataModel, "runtime") + "/" + "src" + "/" + getPluginPackagePath(dataModel) + "/"
                + "palette" + "/" + dataModel.getProjectAlias().toLowerCase() + "/" + "runtime" + "/" + "util";
    }

    public static String getRuntimeFaultFilePath(DkDataModel dataModel, String faultFileName)
    {
        return getProjectLocation(dataModel, "runtime") + "/" + "src" + "/" + getPluginPackagePath(dataModel) + "/"
                + "palette" + "/" + dataModel.getProjectAlias().toLowerCase() + "/" + "runtime" + "/" + "fault" + "/"
                + faultFileName;
    }

    public static String getActivityDocBasePath(DkDataModel dataModel)
    {
        // Sits directly under the output location and outside the palette tree, and ends with '/'.
        return dataModel.getOutputLocation() + "/" + "doc" + '/';
    }

    public static String getActivityDefaultFaultXSDFilePath(DkDataModel dataModel)
    {
        // Unlike most other paths, this one keeps the alias's original case in the file name, for
        // example "FooExceptions.xsd".
        return getProjectLocation(dataModel, "design") + '/' + "schema" + '/' + dataModel.getProjectAlias()
                + "Exceptions.xsd";
    }
}
