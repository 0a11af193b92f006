package com.torviro.troopmessenger

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.torviro.troopmessenger.CattleCall.Model.TimeZoneModel
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Service.DownloadService
import com.torviro.troopmessenger.Utils.LocaleHelper
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class MessengerApplication:Application(),Application.ActivityLifecycleCallbacks {
    var mCalledUpdateNew: Long=0L
    var previousPermissionObject: JSONObject = JSONObject()
    var previousUserChatEnabled=false
    var previousExitGroupEnabled = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Kept in the companion object, so it is shared across the process and updated on every
        // configuration change.
        screenOrientation = newConfig.orientation
        val lang = LocaleHelper.getLanguage(applicationContext)
        // The language comes from the app's own saved setting, not from newConfig, so a system
        // language change does not replace it.
        locale = Locale(lang)
        newConfig.setLocale(locale)
        getDeviceWidth()
         val editor = sharedPreferences.edit()
        // The switch happens only on Android 10 (API 29) and above, where a system-wide dark theme
        // exists. On older versions the stored theme is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 33 is night mode on the normal UI type
            isDarkMode = (newConfig.uiMode == 33)
            val isThemeSelected=sharedPreferences.getBoolean("theme_selected",false)
            val isThemeDefault=sharedPreferences.getBoolean("theme_default",false)
            // Follow the system theme only when three things hold. The system dark state must
            // disagree with the current app theme. The user must not have picked a theme, or must
            // have picked the default. The system must report a defined night mode. An explicit
            // user choice is never overridden.
            if((isDarkMode && Theme.PRESENT_THEME != Theme.THEME_DARK || !isDarkMode && Theme.PRESENT_THEME==Theme.THEME_DARK) && (!isThemeSelected || isThemeDefault) && newConfig.uiMode!=Configuration.UI_MODE_NIGHT_UNDEFINED) {
                // Same test as isDarkMode above. Dark mode stores THEME_DARK and anything else
                // stores THEME_LIGHT.
                if (newConfig.uiMode == 33) {
                    Theme.PRESENT_THEME=Theme.THEME_DARK
                    // apply() writes the preference in the background. PRESENT_THEME is set in
                    // memory first, so the messages below see the new theme right away.
                    editor.putInt("theme", Theme.THEME_DARK).apply()
                } else {
                    editor.putInt("theme", Theme.THEME_LIGHT).apply()
                    Theme.PRESENT_THEME=Theme.THEME_LIGHT
                }
                // tell the open screens that the theme changed
                if(HandlerHolder.newmessageUiHandler!=null) HandlerHolder.newmessageUiHandler.obtainMessage(1208).sendToTarget()
                // Same message code as the new-message screen. Each handler is only notified if it
                // currently exists.
                if (HandlerHolder.conversationHandler!=null) HandlerHolder.conversationHandler.obtainMessage(1208).sendToTarget()
            }

        }
        // Called last, so the configuration passed on already carries the saved app language
        // instead of the system one.
        super.onConfigurationChanged(newConfig)
    }




    /**
     * Maps a file extension, without its dot, to a display name for the language. Single quotes
     * are accepted by the org.json parser. On a JSONException the previous map is kept, which
     * starts out empty.
     */
    private fun updateTheProgrmaFileData(){
        try {
            programmingLanguages= JSONObject("{'txt':TEXT'," +
                    "'dyalog':'APL'," +
                    "'apl':'APL'," +
                    "'asc':'PGP'," +
                    "'pgp':'PGP'," +
                    "'sig':'PGP'," +
                    "'asn':'ASN.1'," +
                    "'asn1':'ASN.1'," +
                    "'b':'Brainfuck'," +
                    "'bf':'Brainfuck'," +
                    "'c':'C'," +
                    "'h':'C'," +
                    "'ino':'C'," +
                    "'cpp':'C++'," +
                    "'c++':'C++'," +
                    "'cc':'C++'," +
                    "'cxx':'C++'," +
                    "'hpp':'C++'," +
                    "'h++':'C++'," +
                    "'hh':'C++'," +
                    "'hxx':'C++'," +
                    "'cob':'Cobol'," +
                    "'cpy':'Cobol'," +
                    "'cs':'C#'," +
                    "'clj':'Clojure'," +
                    "'cljc':'Clojure'," +
                    "'cljx':'Clojure'," +
                    "'cljs':'ClojureScript'," +
                    "'gss':'Closure Stylesheets'," +
                    "'cmake':'CMake'," +
                    "'cmake.in':'CMake'," +
                    "'coffee':'CoffeeScript'," +
                    "'cl':'Common Lisp'," +
                    "'lisp':'Common Lisp'," +
                    "'el':'Common Lisp'," +
                    "'cyp':'Cypher'," +
                    "'cypher':'Cypher'," +
                    "'pyx':'Cython'," +
                    " 'pxd':'Cython'," +
                    "'pxi':'Cython'," +
                    "'cr':'Crystal'," +
                    "'css':'CSS'," +
                    "'cql':'CQL'," +
                    "'d':'D'," +
                    "'dart':'Dart'," +
                    "'diff':'diff'," +
                    "'patch':'diff'," +
                    "'dtd':'DTD'," +
                    "'dylan':'Dylan'," +
                    "'dyl':'Dylan'," +
                    "'intr':'Dylan'," +
                    "'ecl':'ECL'," +
                    "'edn':'edn'," +
                    "'e':'Eiffel'," +
                    "'elm':'Elm'," +
                    "'ejs':'Embedded Javascript'," +
                    "'erb':'Embedded Ruby'," +
                    "'erl':'Erlang'," +
                    "'sql':'Esper'," +
                    "'factor':'Factor'," +
                    "'forth':'Forth', " +
                    "'fth':'Forth'," +
                    "'4th':'Forth'," +
                    "'f':'Fortran'," +
                    "'for':'Fortran'," +
                    "'f77':'Fortran'," +
                    "'f90':'Fortran'," +
                    "'f95':'Fortran'," +
                    "'fs':'F#'," +
                    "'s':'Gas'," +
                    "'feature':'Gherkin'," +
                    "'go':'Go'," +
                    "'groovy':'Groovy'," +
                    "'gradle':'Groovy'," +
                    "'haml':'HAML'," +
                    "'hs':'Haskell'," +
                    "'lhs':'Haskell'," +
                    "'hx':'Haxe'," +
                    "'hxml':'HXML'," +
                    "'aspx':'ASP.NET'," +
                    "'asp':'ASP.NET'," +
                    "'htm':'HTML'," +
                    "'html':'HTML'," +
                    "'handlebars':'HTML'," +
                    "'hbs':'HTML'," +
                    "'pro':'IDL'," +
                    "'jade':'Pug'," +
                    "'pug':'Pug'," +
                    "'java':'Java'," +
                    "'jsp':'Java Server Pages'," +
                    "'js':'JavaScript'," +
                    "'json':'JSON'," +
                    "'map':'JSON'," +
                    "'jsonld':'JSON-LD'," +
                    "'jsx':'JSX'," +
                    "'j2':'Jinja2'," +
                    "'jinja':'Julia'," +
                    "'jinja2':'Julia'," +
                    "'jl':'Julia'," +
                    "'kt':'Kotlin'," +
                    "'less':'LESS'," +
                    "'ls':'LiveScript'," +
                    "'lua':'Lua'," +
                    "'markdown':'Markdown'," +
                    "'md':'Markdown'," +
                    "'mkd':'Markdown'," +
                    "'m':'Mathematica'," +
                    "'nb':'Mathematica'," +
                    "'wl':'Mathematica'," +
                    "'wls':'Mathematica'," +
                    "'mo':'Modelica'," +
                    "'mps':'MUMPS'," +
                    "'mbox':'mbox'," +
                    "'nsh':'NSIS'," +
                    "'nsi':'NSIS'," +
                    "'nt':'ntriples'," +
                    "'nq':'ntriples'," +
                    "'m':'Objective-C'," +
                    "'mm':'Objective-C++'," +
                    "'ml':'OCaml'," +
                    "'mli':'OCaml'," +
                    "'mll':'OCaml'," +
                    "'mly':'OCaml'," +
                    "'oz':'Oz'," +
                    "'p':'Pascal'," +
                    "'pas':'Pascal'," +
                    "'jsonld':'PEG.js'," +
                    "'pl':'Perl'," +
                    "'pm':'Perl'," +
                    "'php':'PHP'," +
                    "'php3':'PHP'," +
                    "'php5':'PHP'," +
                    "'php7':'PHP'," +
                    "'php4':'PHP'," +
                    "'phtml':'PHP'," +
                    "'pig':'Pig'," +
                    "'conf':'Plain'," +
                    "'def':'Plain'," +
                    "'list':'Plain'," +
                    "'log':'Plain'," +
                    "'pls':'PLSQL'," +
                    "'ps1':'PowerShell'," +
                    "'psd1':'PowerShell', " +
                    "'psm1':'PowerShell'," +
                    "'properties':'Properties files'," +
                    "'ini':'Properties files',"+
                    "'in':'Properties files'," +
                    "'proto':'ProtoBuf'," +
                    "'build':'Python'," +
                    "'bzl':'Python'," +
                    "'py':'Python'," +
                    "'pyw':'Python'," +
                    "'pp':'Puppet'," +
                    "'q':'Q'," +
                    "'r':'R'," +
                    "'R':'R'," +
                    "'rst':'reStructuredText'," +
                    "'spec':'RPM Spec'," +
                    "'rb':'Ruby'," +
                    "'rs':'Rust'," +
                    "'sas':'SAS'," +
                    "'sass':'Sass'," +
                    "'scala':'Scala'," +
                    "'scm':'Scheme'," +
                    "'ss':'Scheme'," +
                    "'scss':'SCSS', " +
                    "'sh':'Shell'," +
                    "'ksh':'Shell'," +
                    "'bash':'Shell'," +
                    "'siv':'Sieve'," +
                    "'sieve':'Sieve'," +
                    "'slim':'Slim'," +
                    "'st':'Smalltalk'," +
                    "'tpl':'Smarty'," +
                    "'sml':'SML'," +
                    "'sig':'SML'," +
                    "'fun':'SML'," +
                    "'smackspec':'SML'," +
                    "'soy':'Soy'," +
                    "'rq':'SPARQL'," +
                    "'sparql':'SPARQL'," +
                    "'formula':'Spreadsheet'," +
                    "'nut':'Squirrel'," +
                    "'styl':'Stylus'," +
                    "'swift':'Swift'," +
                    "'stex':'LaTeX'," +
                    "'ltx':'LaTeX'," +
                    "'tex':'LaTeX'," +
                    "'v':'SystemVerilog'," +
                    "'sv':'SystemVerilog'," +
                    "'svh':'SystemVerilog'," +
                    "'tcl':'Tcl'," +
                    "'textile':'Textile'," +
                    "'toml':'TOML'," +
                    "'1':'troff'," +
                    "'2':'troff'," +
                    "'3':'troff'," +
                    "'4':'troff'," +
                    "'5':'troff'," +
                    "'6':'troff'," +
                    "'7':'troff'," +
                    "'8':'troff'," +
                    "'9':'troff'," +
                    "'ttcn':'TTCN'," +
                    "'ttcn3':'TTCN'," +
                    "'ttcnpp':'TTCN'," +
                    "'cfg':'TTCN_CFG'," +
                    "'ttl':'Turtle'," +
                    "'ts':'TypeScript'," +
                    "'tsx':'TypeScript-JSX'," +
                    "'twig':'Twig'," +
                    "'webidl':'Web IDL'," +
                    "'vb':'VB.NET'," +
                    "'vbs':'VBScript'," +
                    "'vtl':'Velocity'," +
                    "'v':'Verilog'," +
                    "'vhdl':'VHDL', " +
                    "'vhd':'VHDL'," +
                    "'vue':'Vue.js Component'," +
                    "'xml':'XML'," +
                    "'xsl':'XML'," +
                    "'xsd':'XML'," +
                    "'svg':'XML'," +
                    "'xy':'XQuery'," +
                    "'xquery':'XQuery'," +
                    "'ys':'Yacas'," +
                    "'yaml':'YAML'," +
                    "'yml':'YAML'," +
                    "'z80':'Z80'," +
                    "'mscgen':'mscgen'," +
                    "'mscin':'mscgen'," +
                    "'msc':'mscgen'," +
                    "'xu':'xu'," +
                    "'msgenny':'msgenny'," +
                    "'wat':'WebAssembly'," +
                    "'wast':'WebAssembly'}")
        }catch (e:JSONException ){Helper.printExceptions(e)}
    }


    fun checkTheDownloads(){
        var fileTask= dataBase.messengerDAO.fetchMessageForDownloading()
        // The database read runs on the calling thread, and only the service start is posted to
        // the main looper. The fetched value goes to the service unchanged under the "ids" extra.
        Handler(Looper.getMainLooper()).post {
            val downloadServiceIntent = Intent(this, DownloadService::class.java)
            downloadServiceIntent.putExtra("ids", fileTask)
            startService(downloadServiceIntent)
        }
    }



    /**
     * Entries are appended to the shared list and never cleared, so each call adds the full set
     * again.
     */
    private fun listTheTimeZoneModel(){
        val callingTimeZoneFile = readFromFile(applicationContext)
        val timeZoneData = Helper.stringToJsonArray(callingTimeZoneFile)

        // An empty or unparseable raw file leaves the list as it was, with no error raised here.
        if (timeZoneData != null) {
            if (timeZoneData.length() > 0) {
               for(i in 0 until timeZoneData.length()){
                   val timeZoneObject=timeZoneData.optJSONObject(i)
                   val timeZonemodel= TimeZoneModel()
                   timeZonemodel.value=timeZoneObject.optString("value")
                   timeZonemodel.abbr=timeZoneObject.optString("abbr")
                   timeZonemodel.offset=timeZoneObject.optString("offset")
                   timeZonemodel.dst=timeZoneObject.optBoolean("isdst")
                   timeZonemodel.text=timeZoneObject.optString("text")
                   // The array is turned into a bare comma list by its JSON text. For example,
                   // ["EST5EDT","EST"] becomes "EST5EDT","EST" with the quotes kept. Any bracket
                   // inside a value is stripped too.
                   var utilArray=timeZoneObject.optJSONArray("utc").toString()
                   utilArray = utilArray.replace("[", "")
                   utilArray = utilArray.replace("]", "")
                   timeZonemodel.utcArray = utilArray
                   timeZoneModels.add(timeZonemodel)
               }
            }
        }

    }



    private fun readFromFile(context:Context):String{
        try {
            val inputStream: InputStream = context.resources.openRawResource(R.raw.timezones)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = java.lang.StringBuilder()
            var receiveString:String? = ""
            // readLine drops line breaks and returns null at end of stream. The whole file is
            // joined into one line, which is harmless for JSON.
            while (bufferedReader.readLine().also { receiveString = it } != null) {
                stringBuilder.append(receiveString)
            }
            inputStream.close()
            return stringBuilder.toString()
        } catch (e: FileNotFoundException) {
            Helper.printExceptions(e)
            return ""
        } catch (e: IOException) {
           Helper.printExceptions(e)
           return ""
        }
    }



    /**
     * Maps each file category to the extensions it covers. Categories overlap, so one extension
     * can fall under several: xls is in Documents and Spreadsheets, and odm is in Documents and
     * Audio. The embedded newlines and spaces are skipped as whitespace by the parser.
     */
    fun constatntFileRegex(){
        try {
            FILEDECK_FILTER_FILE_TYPE_REGEXP = JSONObject(
                "{'Photos': ['jpg','png','jpeg','svg','webp','bmp','gif','tiff','heif','tif','jfif','ico','icns'],\n" +
                        "            'PDFs': ['pdf','epub'],\n" +
                        "            'Documents': ['doc','docx','odt','xls','xlsx','txt','rtf','dot','docm','ott','1st','600','602','abw','acl','ami','ans','asc','aww','cwk','dita','dotx','dwd','egt','ezw','fdx','hwp','hwpml','log','lwp','mbp','md','me','mcw','mobi','nb','nbf','neis','nt','nq','odm','odoc'],\n" +
                        "            'Spreadsheets': ['csv','xls','ods','ots','fods','uos','xlsx','xlt','dif','xlsm','spreadsheetml.sheet'],\n" +
                        "            'Presentations': ['ppt','pptx','afp','odp','otp','odg','uop','ppxs','potm','pps','pot','ppxs','pptm','key','keynote','nb','nbp','pez','prz','sdd','shf','show','shw','slp','sspss','sti','sxi','thmx','watch'],\n" +
                        "            'Audio': ['mp3','wav','midi','3ga','aa','aa3','aac','aax','abc','ac3','acd','acm','act','adg','adts','afc','ahx','aif','aifc','al','amr','amz','aob','apc','ape','apf','atrac','au','avr','awb','bap','bmw','caf','cda','cfa','cidb','cpr','cwp','dac','dcf','dcm','dct','dfc','dig','dsm','dss','dts','dtshd','dvf','efa','enc','f64','fl','flac','flp','fst','g726','gsm','iklax','imw','imy','its','ivc','kar','kfn','koe','koz','m3u','m3u8','m4a','m4b','m4p','m4r','ma1','mid','mmf','mpa','mpc','odm','oga','ogg','oma','omg','omx','ots','pla','raw','wma'],\n" +
                        "            'Videos': ['264','3g2','3gp','3mm','3p2','60d','aaf','aec','aep','aepx','ajp','am4','amv','arf','arv','asd','avd','avi','ax','bdmv','bik','d2v','d3v','dav','divx','dlx','dpg','dvm','dvr','dvx','evo','f4v','gvi','m1pg','m21','m2t','m2v','m4e','m4u','m4v','mj2','mjp','mk3d','mkv','moi','mov','mp21','mp4','mp4v','mpeg','mpg','mpg2','ogv','webm','wp3','flv','wmv','3gp'],\n" +
                        "            'Archive': ['002','7z','7zip','a','a00','ace','adz','ain','alx','alz','apk','app','apz','ar','arc','arj','aswcs','atn','ba','bh','bix','boo','bundle','bz','bz2','bzip','bzip2','car','cbr','cbz','ceb','cpio','cpt','dar','dd','deb','dgc','dist','efw','emz','etc','gzi','j','jgz','mpkg','nsis','package','pzip','ro','rar','rpm','taf','tar','wba','z','zoo','zip','zipx'],\n" +
                        "            'Database': ['4db','4dd','4dindy','4dindx','4dr','accdb','accde','adt','apr','box','chml','daf','dat','db','dbf','dta','egt','ess','eap','fdb','fdb','fp','fp3','frm','gdb','gtable','ldb','mda','mdb','adp','mde','mdf','myd','myi','odb','ora','pdb','pdi','sql','rec','rel','rin','sdb','sdf','sqlite','udl','wdb','wmdb'],\n" +
                        "            'XML': ['xml','3dxml','dbk','stw','sxw','xps','ifx','gpx','kml','mm','sxd','sxm','xslt','ps1xml','xspf','stc','sxc','atom','kprx','rss','xmc'],\n" +
                        "            'HTML': ['html','htm','phtml'],\n" +
                        "            'Fonts': ['ttf','otf','woff','ttc','dfont','sfd'],\n" +
                        "            'Programming': ['php','js','css','java','jsx','jsp','asp','aspx','py','cpp','c','class','json','cgi','pl','cs','h','sh','swift','vb','adb','ads','applescript','as','bat','bas','btm','cmd','coffee','egt','est','erb','hta','ijs','ipynb','jsfl','kt','lua','m','mrc','nuc','nud','nut','pm','ps1','pyc','pyo','r','rb','red','rs','sb2','scpt','sdl','sh','tcl','tns','vbs','xcode','gradle','yaml','dll','phar','pug','jade','ejs','as','actionscript','cf','cfm','cc','cp','cpp','md','markdown','m','pas','diff','patch','erl','groovy','perl','python','rb','ruby','scala','sql','vb','xhtml','xslt','html','rss','atom','xml','nsh','htaccess','log']}"
            )

        }catch (e:JSONException){Helper.printExceptions(e)}
    }


    /**
     * These values live for the whole process and are shared by every instance.
     */
    companion object{

     private var programmingLanguages = JSONObject()
     /**
      * Filled only by listTheTimeZoneModel and shared by every instance for the life of the
      * process.
      */
     private var timeZoneModels= ArrayList<TimeZoneModel>()
     /**
      * Starts at 1, which equals Configuration.ORIENTATION_PORTRAIT, until the first configuration
      * change arrives.
      */
     private var screenOrientation = 1
     /**
      * lateinit is only assigned when constatntFileRegex parses. If it was never called, or
      * parsing threw, reading this throws UninitializedPropertyAccessException.
      */
     private lateinit var FILEDECK_FILTER_FILE_TYPE_REGEXP:JSONObject
     /**
      * Only updated on Android 10 and above. On older versions it stays false.
      */
     private var isDarkMode=false
    }





}
