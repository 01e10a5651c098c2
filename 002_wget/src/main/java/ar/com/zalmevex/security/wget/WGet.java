/*
 * Fetches a URL over HTTP and prints the response body line by line to standard output, as a small
 * command-line client. run first gets the SimCrypto instance, then cargarParametros fills the url,
 * user, password and postData fields from the arguments. Only when that succeeds does hacerWGet
 * build the request from those fields. Each option value passes through crypto.desencriptarTokens,
 * so crypto must be set before parsing. Errors go to standard error, followed by the help text.
 */
package ar.com.zalmevex.security.wget;

import ar.com.zalmevex.security.crypto.CryptoProvider;
import ar.com.zalmevex.security.crypto.SimCrypto;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class WGet {

	private static final String PARAM_USER="--http-user";

	private static final String PARAM_PASSWORD="--http-password";

	private static final String PARAM_POST="--post-data";

	private static final String[] HELP_STRING={
			"Parametros validos:",
			PARAM_USER+" usuario (opcional)",
			PARAM_PASSWORD+" password (opcional)",
			PARAM_POST+" Post data (opcional)",
			"url"
	};


	private String url;

	private String user;

	private String password;

	private String postData;

	private SimCrypto crypto=null;

	private BufferedReader reader=new BufferedReader(new InputStreamReader(System.in));

	public static void main(String[] args) throws Exception {
		new WGet().run(args);
	}

	private void run(String[] args) throws Exception{
		crypto=CryptoProvider.getProvider().getSimCrypto();
		if(!cargarParametros(args)){
			return;
		}

		hacerWGet();
	}

	/**
	 * Uses POST only when post data was given, otherwise the connection's default method, and
	 * turns user and password into a Basic Authorization header.
	 */
	private void hacerWGet() throws Exception{
		URL u=new URL(url);
		HttpURLConnection con=(HttpURLConnection)u.openConnection();
		if(postData!=null){
			con.setRequestMethod("POST");
		}

		if(user!=null){
			// The colon is always added, so a user with no password encodes as "user:"; for
			// example "ana" and "x" give the Base64 of "ana:x".
			String pwd=user+":";
			if(password!=null){
				pwd+=password;
			}
			pwd=new String(Base64.encodeBase64(pwd.getBytes()));
			con.setRequestProperty("Authorization", "Basic "+pwd);
		}

		if(postData!=null){
			// setDoOutput must come before getOutputStream, and the body must be written before
			// getInputStream reads the response.
			con.setDoOutput(true);
			DataOutputStream out=new DataOutputStream(con.getOutputStream());

			out.writeBytes(postData);
			out.flush();
			out.close();
		}

		InputStream is=con.getInputStream();
		BufferedReader rd=new BufferedReader(new InputStreamReader(is));
		String linea=null;
		while((linea=rd.readLine())!=null){
			System.out.println(linea);
		}
		rd.close();
		is.close();

	}

	private String cargarParametroUnico(String nombreParametro,
			String[] args,
			int idx,
			String valorActual) throws Exception{
		// Stays null when the option repeats (valorActual already set) or has no following value;
		// for example, with args of length 2 and idx 1, 1 < 2 so it fails.
		String res=null;
		if(valorActual!=null){
			error("Parametro "+nombreParametro+" repetido");
		}else{
			if(args.length-1<idx+1){
				error("No hay valor para el parametro "+nombreParametro);
			}else{
				res=crypto.desencriptarTokens(args[idx+1]);
			}			
		}
		// Un valor "-" se lee de la entrada estandar
		if(res!=null && res.equals("-")){
			res=reader.readLine();
		}
		return res;
	}

	private boolean cargarParametros(String[] args) throws Exception{
		boolean res=true;
		// Each option branch advances i once more to skip its consumed value; a bare argument is
		// taken as the url, and a second one is rejected.
		for(int i=0; i<args.length; i++){
			if(args[i].equals(PARAM_USER)){
				user=cargarParametroUnico(PARAM_USER, args, i, user);
				if(user==null){
					res=false;
					break;
				}
				i++;
			}else if(args[i].equals(PARAM_PASSWORD)){
				password=cargarParametroUnico(PARAM_PASSWORD, args, i, password);
				if(password==null){
					res=false;
					break;
				}
				i++;
			}else if(args[i].equals(PARAM_POST)){
				postData=cargarParametroUnico(PARAM_POST, args, i, postData);
				if(postData==null){
					res=false;
					break;
				}
				i++;
			}else if(args[i].startsWith("--")){
				error("Parametro '"+args[i]+"' invalido");
				res=false;
			}else{
				if(url!=null){
					error("Parametro '"+args[i]+"' invalido");
					res=false;
					break;
				}

				url=args[i];
			}
		}
		// A missing url is reported only when no earlier error set res to false.
		if(res && url==null){
			error("Falta el parametro url");
			res=false;
		}
		return res;
	}

	private void error(String msg){
		System.err.println(msg);
		System.err.println("");
		printHelp();
	}

	private void printHelp(){
		for(int i=0; i<HELP_STRING.length; i++){
			System.err.println(HELP_STRING[i]);
		}
	}
}
