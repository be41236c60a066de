#!/usr/bin/env python3
"""Stub server: one local stand-in for every server the app calls.

It answers, on this machine:
  * the app's API host          https://api-host.example:8099       (SealHttpAction)
  * the recogniser/upload hosts https://api.translator.example:8099, https://upload-service.example:8099
                                (/video/flashRecognizer2) and https://upload.example:8099 (/file/uploadFile)
  * the speech host             https://fanyi.baidu.com/gettts       (port 443)
  * a sign-in stand-in (sendSms/phoneLogin/getUserData/updatePwd/removeAccount) and
    a billing stand-in (every order stays unpaid, vipState stays "0").
The names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).

Run it alone (Python 3.11, standard library only; uses espeak-ng, tesseract, pocketsphinx_continuous,
ffmpeg, openssl, poppler-utils and catdoc from Debian):
    python3 stubs/server/stub_server.py [--http-port 8099] [--https-port 443] [--pem target/stub/server.pem]
Env: STUB_HTTP_PORT, STUB_HTTPS_PORT, STUB_PEM (cert + key in one PEM file, for both ports; missing ->
     plain HTTP on the first port only), STUB_FILES_URL (prefix of handed-out file URLs, default
     https://upload.example:8099/files/).
It prints "stub server ready" once listening, and "SMS code for <phone>: <code>" for every sendSms.

Envelope: every JSON answer is {"code": "200" | other string, "message": str, "data": ...}.
"data" is a JSON *string* where the callers do getString("data") + new JSONObject, else a real value.
  POST /fanyi/transText {txt,from,to}  data=str{"from","to","trans_result":[{"src","dst"}]}
       (empty txt: data=str{"error_code":"54000","error_msg":...}); dst = "[<to>] <line>" (from==to: same)
  POST /fanyi/voiceTrans {voice(b64 PCM 16k s16le mono),format,from,to}
       data=str{"code":0,"msg":"success","data":{"source","target","target_tts"(b64 PCM 16k s16le)}}
       too short / nothing heard: data=str{"code":20200,"msg":"audio too short"}
  POST /fanyi/fileTrans {input_content(b64),input_format,input_filename,out_format,from,to}
       data=str{"code":0,"msg":"success","data":{"requestId"}}
  POST /fanyi/fileTransQuery {text=requestId}   data=str{"code":0,"msg":"success","data":{"status":0}}
       first, then {"status":1,"fileSrcUrl","outPutDocType","name"}; unknown id or unreadable file:
       {"status":2,"reason"}. txt comes back translated line by line; docx/pptx/xlsx with their text
       runs rewritten in place; pdf/doc/ppt/xls as a translated .txt (pdftotext, catdoc, catppt, xls2csv)
  POST /video/flashRecognizer2 multipart file    data=str{"flash_result":[{"text","channel_id":0}]}
       nothing recognised: code "500", message "未识别到语音内容"
  POST /file/uploadFile multipart file           data=[{"fileUrl","fileName"}]  (real array)
  POST /peiyin/aliOCR {imgUrl,mode}              mode 2/3/4: data=str{"content"};
       mode 1: data=str{"data": str{"results":[{"text"}]}}
  GET  /gettts?lan&text&spd&source=web           audio/mpeg bytes
  POST /user/sendSms?data=<b64 AES/ECB {"userPhone","msgNo"}>  data={"smsLsh"}
  POST /user/phoneLogin form userPhone,code,smsLsh  data={"token","userInfo":{"userCode","userPhone",
       "userName","userUrl","vipState":"0","vipTime","vipDay","gender","birthDay"}}; bad code: "500"
  POST /user/getUserData (Authorization: token)  same data as phoneLogin; unknown token: "401"
  POST /user/updatePwd {passWord}, /user/removeAccount {userPhone} (by token)  data={}
  POST /pay/getPaySpecs      data=[{"id","specsName","specsMoney"(fen, string),"specsDay"}]
  POST /pay/getPayTypeList   data=[{"configId","payType","payName"}]
  POST /pay/unifiedOrder {specsId,configId,body,returnUrl,thirdNo}  data={"outTradeNo","payUrl"}
  POST /pay/queryOrder {outTradeNo}  data={"outTradeNo","tradeState":"NOTPAY","payState":"0"}
  GET  /files/<name>   files handed out above;  GET /pages/<name>.html  short HTML pages
  Test hook: POST /stub/setVip {userPhone,vipState,vipTime?,vipDay?}  data=userInfo (only a test's
       own call makes a user VIP; the billing stand-in never does)
  Anything else: 404 {"code":"404","message":"not found"}.
"""
import argparse, base64, email.parser, email.policy, html, io, itertools, json, mimetypes, os, random, re
import shutil, signal, ssl, subprocess, sys, tempfile, threading, time, urllib.parse, uuid, zipfile
from array import array
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

AES_KEY = b"YOUR_AES_KEY_16B"
FILES = ""  # temp dir of served files (uploads, results), made in main()
FILES_URL = os.environ.get("STUB_FILES_URL", "https://upload.example:8099/files/")
PAGES_URL = "https://api-host.example:8099/pages/"
LOCK = threading.Lock()
SERIAL = itertools.count(1)
SMS, USERS, TOKENS, JOBS, ORDERS = {}, {}, {}, {}, {}  # phone->(code,lsh); phone->user; token->phone
PLANS = [{"id": "1", "specsName": "月度会员", "specsMoney": "1800", "specsDay": "30"},
         {"id": "2", "specsName": "季度会员", "specsMoney": "4800", "specsDay": "90"},
         {"id": "3", "specsName": "年度会员", "specsMoney": "12800", "specsDay": "365"}]
PAY_TYPES = [{"configId": "1", "payType": "1", "payName": "微信支付"},
             {"configId": "2", "payType": "2", "payName": "支付宝"}]
RUNS = {"docx": (r"word/document\.xml", "w:t"), "pptx": (r"ppt/slides/slide\d+\.xml", "a:t"),
        "xlsx": (r"xl/sharedStrings\.xml", "t")}  # the parts and tags holding a document's text
EXTRACT = {"pdf": ("pdftotext", "-enc", "UTF-8"), "doc": ("catdoc", "-d", "utf-8"),
           "ppt": ("catppt", "-d", "utf-8"), "xls": ("xls2csv", "-d", "utf-8")}
VOICES = {"zh": "cmn", "cht": "cmn", "wyw": "cmn", "yue": "yue", "en": "en-us", "uk": "en-gb",
          "jp": "ja", "kor": "ko", "fra": "fr-fr", "spa": "es", "th": "th", "ara": "ar", "ru": "ru",
          "pt": "pt", "de": "de", "it": "it", "el": "el", "nl": "nl", "pl": "pl", "bul": "bg",
          "est": "et", "dan": "da", "fin": "fi", "cs": "cs", "rom": "ro", "slo": "sl", "swe": "sv",
          "hu": "hu", "vie": "vi"}
PAGES = {"agreement": "用户协议", "privacy": "隐私政策", "vip": "会员服务协议", "fileopen": "文档打开方法"}

class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message

def ok(data, message="success"):
    return {"code": "200", "message": message, "data": data}

def run(cmd, data=None):
    """Runs a tool; returns its stdout bytes, raises ApiError on failure."""
    p = subprocess.run(cmd, input=data, capture_output=True, timeout=300)
    if p.returncode != 0:
        raise ApiError("500", f"{cmd[0]} failed: {p.stderr.decode(errors='replace').strip()[:200]}")
    return p.stdout


# ---- stand-ins for the work: translation, speech, recognition, OCR ----
def translate_line(text, frm, to):
    return text if frm == to or not text.strip() else f"[{to}] {text}"

def baidu_translate(txt, frm, to):
    if not txt or not to:
        return {"error_code": "54000", "error_msg": "必填参数为空"}
    return {"from": frm, "to": to,
            "trans_result": [{"src": l, "dst": translate_line(l, frm, to)} for l in txt.split("\n")]}

def speak_wav(text, lan, spd, out_wav):
    voice = VOICES.get(lan, "en-us")
    speed = str(max(80, min(370, 100 + 15 * spd)))  # Baidu spd 0..15, 5 is normal
    run(["espeak-ng", "-v", voice, "-s", speed, "-w", out_wav, "--", text or " "])

def speak_pcm(text, lan, work):
    wav = os.path.join(work, "tts.wav")
    speak_wav(text, lan, 5, wav)
    return run(["ffmpeg", "-loglevel", "error", "-i", wav, "-f", "s16le", "-ac", "1", "-ar", "16000", "pipe:1"])

def to_wav16k(src, dst, raw_pcm=False):
    pre = ["-f", "s16le", "-ar", "16000", "-ac", "1"] if raw_pcm else []
    run(["ffmpeg", "-y", "-loglevel", "error", *pre, "-i", src, "-vn", "-ar", "16000", "-ac", "1",
         "-acodec", "pcm_s16le", dst])

def recognise(wav):
    out = run(["pocketsphinx_continuous", "-infile", wav, "-logfn", "/dev/null"])
    return " ".join(l.strip() for l in out.decode(errors="replace").splitlines() if l.strip())

def unb64(s):
    try:
        return base64.b64decode(s or "")
    except ValueError:
        return b""

def peak(pcm):
    a = array("h", pcm[: len(pcm) // 2 * 2])
    return max((abs(x) for x in a), default=0)

def store(data, ext):
    ext = ext if re.fullmatch(r"\.[A-Za-z0-9]{1,8}", ext or "") else ""
    name = uuid.uuid4().hex + ext
    with open(os.path.join(FILES, name), "wb") as f:
        f.write(data)
    return name, FILES_URL + name

def local_file(url):
    name = os.path.basename(urllib.parse.urlparse(url or "").path)
    path = os.path.join(FILES, name)
    if "/files/" not in (url or "") or not name or not os.path.isfile(path):
        raise ApiError("500", "图片不存在")
    return path


# ---- sign-in stand-in ----
def aes_decrypt(b64):
    raw = base64.b64decode(b64.replace(" ", "+"), validate=False)
    return run(["openssl", "enc", "-d", "-aes-128-ecb", "-K", AES_KEY.hex(), "-nosalt"], raw).decode()

def login_data(token, phone):
    u = USERS[phone]
    info = {k: u[k] for k in ("userCode", "userPhone", "userName", "userUrl", "vipState", "vipTime",
                              "vipDay", "gender", "birthDay")}
    return {"token": token, "userInfo": info}

def user_by_token(h):
    phone = TOKENS.get(h.headers.get("Authorization", "").strip())
    if not phone or phone not in USERS:
        raise ApiError("401", "登录已失效，请重新登录")
    return phone


# ---- endpoints: each takes (handler, params, files) and returns a dict or (bytes, type) ----
def trans_text(h, p, f):
    return ok(json.dumps(baidu_translate(p.get("txt", ""), p.get("from", ""), p.get("to", "")),
                         ensure_ascii=False))

def voice_trans(h, p, f):
    frm, to = p.get("from", ""), p.get("to", "")
    pcm = unb64(p.get("voice"))
    secs = len(pcm) / 32000.0
    short = json.dumps({"code": 20200, "msg": "audio too short"})
    if secs < 0.5 or peak(pcm) < 200:
        return ok(short)
    with tempfile.TemporaryDirectory(dir=FILES) as work:
        if frm == "en":
            raw, wav = os.path.join(work, "in.pcm"), os.path.join(work, "in.wav")
            with open(raw, "wb") as fh:
                fh.write(pcm)
            to_wav16k(raw, wav, raw_pcm=True)
            source = recognise(wav)
        else:  # no recogniser for this language: a text computed from the audio
            source = f"({frm} speech, {secs:.1f} s)"
        if not source:
            return ok(short)
        target = translate_line(source, frm, to)
        tts = base64.b64encode(speak_pcm(target, to, work)).decode()
    return ok(json.dumps({"code": 0, "msg": "success",
                          "data": {"source": source, "target": target, "target_tts": tts}},
                         ensure_ascii=False))

def translate_document(content, fmt, frm, to):
    """The stand-in's document translation: (result bytes, result extension); ApiError if unreadable."""
    if fmt in RUNS:  # Office Open XML: the text runs rewritten in place, every other part copied
        part, tag = RUNS[fmt]
        runs = re.compile(rf"(<{tag}(?:\s[^>]*)?>)([^<]*)(</{tag}>)")
        out = io.BytesIO()
        with zipfile.ZipFile(io.BytesIO(content)) as src, zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as dst:
            for item in src.infolist():
                data = src.read(item)
                if re.fullmatch(part, item.filename):
                    data = runs.sub(lambda m: m[1] + html.escape(translate_line(html.unescape(m[2]), frm, to), quote=False)
                                    + m[3], data.decode("utf-8")).encode("utf-8")
                dst.writestr(item, data)
        return out.getvalue(), fmt
    if fmt == "txt":
        try:
            text = content.decode("utf-8-sig")
        except UnicodeDecodeError:
            text = content.decode("gb18030", errors="replace")
    elif fmt in EXTRACT:  # older formats and PDF: their text, handed back as .txt
        with tempfile.TemporaryDirectory(dir=FILES) as work:
            src = os.path.join(work, "in." + fmt)
            with open(src, "wb") as fh:
                fh.write(content)
            text = run([*EXTRACT[fmt], src] + (["-"] if fmt == "pdf" else [])).decode("utf-8", errors="replace")
        if not text.strip():  # catppt and xls2csv only say so on stderr
            raise ApiError("500", "未读到文本")
    else:
        raise ApiError("400", "不支持的文件格式")
    return "\n".join(translate_line(l, frm, to) for l in text.replace("\f", "").split("\n")).encode("utf-8"), "txt"

def file_trans(h, p, f):
    content = unb64(p.get("input_content"))
    if not content:
        return ok(json.dumps({"code": 1, "msg": "文件内容为空"}, ensure_ascii=False))
    fmt = (p.get("input_format") or "txt").strip(".").lower()
    to = p.get("to", "")
    job = {"polls": 0, "name": f"{p.get('input_filename') or 'file'}_{to}"}
    try:
        content, job["fmt"] = translate_document(content, fmt, p.get("from", ""), to)
        _, job["url"] = store(content, "." + job["fmt"])
    except (ApiError, zipfile.BadZipFile, UnicodeDecodeError) as e:
        job["reason"] = f"文件无法翻译：{getattr(e, 'message', e)}"
    rid = f"{int(time.time())}{next(SERIAL):04d}"
    with LOCK:
        JOBS[rid] = job
    return ok(json.dumps({"code": 0, "msg": "success", "data": {"requestId": rid}}))

def file_trans_query(h, p, f):
    with LOCK:
        job = JOBS.get(str(p.get("text", "")))
        if job:
            job["polls"] += 1
    if not job:
        data = {"status": 2, "reason": "翻译任务不存在"}
    elif job["polls"] == 1:
        data = {"status": 0}
    elif "reason" in job:
        data = {"status": 2, "reason": job["reason"]}
    else:
        data = {"status": 1, "fileSrcUrl": job["url"], "outPutDocType": job["fmt"], "name": job["name"]}
    return ok(json.dumps({"code": 0, "msg": "success", "data": data}, ensure_ascii=False))

def flash_recognizer(h, p, f):
    if "file" not in f:
        raise ApiError("400", "缺少文件")
    fname, data = f["file"]
    with tempfile.TemporaryDirectory(dir=FILES) as work:
        src = os.path.join(work, "upload" + os.path.splitext(fname or "")[1])
        wav = os.path.join(work, "audio16k.wav")
        with open(src, "wb") as fh:
            fh.write(data)
        to_wav16k(src, wav)
        text = recognise(wav)
    if not text:
        raise ApiError("500", "未识别到语音内容")
    return ok(json.dumps({"flash_result": [{"text": text, "channel_id": 0}]}, ensure_ascii=False))

def upload_file(h, p, f):
    if "file" not in f:
        raise ApiError("400", "缺少文件")
    fname, data = f["file"]
    name, url = store(data, os.path.splitext(fname or "")[1])
    return ok([{"fileUrl": url, "fileName": fname or name}], "上传成功")

def ali_ocr(h, p, f):
    text = run(["tesseract", local_file(p.get("imgUrl")), "stdout", "-l", "chi_sim+eng"]).decode().strip()
    if str(p.get("mode", "3")) == "1":
        results = json.dumps({"results": [{"text": l} for l in text.splitlines() if l.strip()]}, ensure_ascii=False)
        return ok(json.dumps({"data": results}, ensure_ascii=False))
    return ok(json.dumps({"content": text}, ensure_ascii=False))

def gettts(h, p, f):
    spd = int(p["spd"]) if str(p.get("spd", "")).isdigit() else 5
    with tempfile.TemporaryDirectory(dir=FILES) as work:
        wav, mp3 = os.path.join(work, "t.wav"), os.path.join(work, "t.mp3")
        speak_wav(p.get("text", ""), p.get("lan", "en"), spd, wav)
        run(["ffmpeg", "-y", "-loglevel", "error", "-i", wav, "-codec:a", "libmp3lame", "-b:a", "64k", mp3])
        with open(mp3, "rb") as fh:
            return fh.read(), "audio/mpeg"

def send_sms(h, p, f):
    try:
        phone = str(json.loads(aes_decrypt(p.get("data", ""))).get("userPhone", "")).strip()
    except (ApiError, ValueError, UnicodeDecodeError):
        raise ApiError("400", "参数错误")
    if not phone:
        raise ApiError("400", "手机号不能为空")
    code, lsh = f"{random.randint(0, 999999):06d}", f"SMS{int(time.time())}{next(SERIAL):04d}"
    with LOCK:
        SMS[phone] = (code, lsh)
    print(f"SMS code for {phone}: {code}", flush=True)
    return ok({"smsLsh": lsh}, "发送成功")

def phone_login(h, p, f):
    phone, code, lsh = (str(p.get(k, "")).strip() for k in ("userPhone", "code", "smsLsh"))
    with LOCK:
        if not phone or SMS.get(phone) != (code, lsh):
            raise ApiError("500", "验证码错误")
        del SMS[phone]
        if phone not in USERS:
            USERS[phone] = {"userCode": f"U{100000 + next(SERIAL)}", "userPhone": phone,
                            "userName": f"用户{phone[-4:]}", "userUrl": "", "vipState": "0",
                            "vipTime": "", "vipDay": "0", "gender": "0", "birthDay": "", "passWord": ""}
        token = uuid.uuid4().hex
        TOKENS[token] = phone
        return ok(login_data(token, phone), "登录成功")

def get_user_data(h, p, f):
    with LOCK:
        phone = user_by_token(h)
        return ok(login_data(h.headers["Authorization"].strip(), phone))

def update_pwd(h, p, f):
    with LOCK:
        phone = user_by_token(h)
        if not str(p.get("passWord", "")).strip():
            raise ApiError("400", "密码不能为空")
        USERS[phone]["passWord"] = str(p["passWord"])
    return ok({}, "修改成功")

def remove_account(h, p, f):
    with LOCK:
        phone = user_by_token(h)
        if p.get("userPhone") and str(p["userPhone"]) != phone:
            raise ApiError("400", "手机号与登录账号不符")
        USERS.pop(phone, None)
        SMS.pop(phone, None)
        for t in [t for t, ph in TOKENS.items() if ph == phone]:
            del TOKENS[t]
    return ok({}, "注销成功")

def unified_order(h, p, f):
    if not any(s["id"] == str(p.get("specsId")) for s in PLANS):
        raise ApiError("400", "套餐不存在")
    if not any(t["configId"] == str(p.get("configId")) for t in PAY_TYPES):
        raise ApiError("400", "支付方式不存在")
    no = f"ORD{int(time.time())}{next(SERIAL):04d}"
    with LOCK:
        ORDERS[no] = dict(p)
    return ok({"outTradeNo": no, "payUrl": f"{PAGES_URL}pay.html?outTradeNo={no}"})

def query_order(h, p, f):
    no = str(p.get("outTradeNo", ""))
    if no not in ORDERS:
        raise ApiError("400", "订单不存在")
    return ok({"outTradeNo": no, "tradeState": "NOTPAY", "payState": "0"})

def set_vip(h, p, f):
    with LOCK:
        u = USERS.get(str(p.get("userPhone", "")))
        if not u:
            raise ApiError("404", "用户不存在")
        for k in ("vipState", "vipTime", "vipDay"):
            if k in p:
                u[k] = str(p[k])
        return ok(login_data("", u["userPhone"])["userInfo"])

def page(h, p, f):
    key = os.path.splitext(os.path.basename(h.path.split("?")[0]))[0]
    title = PAGES.get(key, "支付（模拟）" if key == "pay" else key or "页面")
    body = ("本页由本地模拟服务提供。" if key != "pay" else
            f"模拟支付页面：订单 {p.get('outTradeNo', '')} 不会被支付。")
    title, body = html.escape(title), html.escape(body)
    page_html = (f"<!DOCTYPE html><html><head><meta charset='utf-8'><title>{title}</title></head>"
                 f"<body><h1>{title}</h1><p>{body}</p></body></html>")
    return page_html.encode(), "text/html; charset=utf-8"

def serve_file(h, p, f):
    name = os.path.basename(urllib.parse.unquote(h.path.split("?")[0]))
    path = os.path.join(FILES, name)
    if not name or not os.path.isfile(path):
        raise ApiError("404", "not found")
    with open(path, "rb") as fh:
        return fh.read(), mimetypes.guess_type(name)[0] or "application/octet-stream"

ROUTES = {"/fanyi/transText": trans_text, "/fanyi/voiceTrans": voice_trans,
          "/fanyi/fileTrans": file_trans, "/fanyi/fileTransQuery": file_trans_query,
          "/video/flashRecognizer2": flash_recognizer, "/file/uploadFile": upload_file,
          "/peiyin/aliOCR": ali_ocr, "/gettts": gettts, "/user/sendSms": send_sms,
          "/user/phoneLogin": phone_login, "/user/getUserData": get_user_data,
          "/user/updatePwd": update_pwd, "/user/removeAccount": remove_account,
          "/pay/getPaySpecs": lambda h, p, f: ok(PLANS), "/pay/getPayTypeList": lambda h, p, f: ok(PAY_TYPES),
          "/pay/unifiedOrder": unified_order, "/pay/queryOrder": query_order,
          "/stub/setVip": set_vip}

def parse_multipart(ctype, body):
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + ctype.encode() + b"\r\nMIME-Version: 1.0\r\n\r\n" + body)
    fields, files = {}, {}
    for part in msg.iter_parts() if msg.is_multipart() else []:
        name = part.get_param("name", header="content-disposition")
        data = part.get_payload(decode=True) or b""
        if part.get_filename() is not None:
            files[name] = (part.get_filename(), data)
        else:
            fields[name] = data.decode(part.get_content_charset() or "utf-8", errors="replace")
    return fields, files

class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1.0"

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            chunks = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return b"".join(chunks)
                chunks.append(self.rfile.read(size))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def params(self):
        url = urllib.parse.urlsplit(self.path)
        p = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        files, body = {}, self.read_body() if self.command == "POST" else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.lower().startswith("multipart/"):
            fields, files = parse_multipart(ctype, body)
            p.update(fields)
        elif body.strip()[:1] == b"{":
            try:
                obj = json.loads(body.decode("utf-8"))
                p.update(obj if isinstance(obj, dict) else {})
            except ValueError:
                pass
        elif body:
            p.update({k: v[-1] for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"),
                                                                 keep_blank_values=True).items()})
        return url.path, p, files

    def handle_any(self):
        try:
            path, p, files = self.params()
            if path.startswith("/pages/"):
                fn = page
            elif path.startswith("/files/"):
                fn = serve_file
            else:
                fn = ROUTES.get(path.rstrip("/") or "/")
            if fn is None:
                raise ApiError("404", "not found")
            result = fn(self, p, files)
            status = 200
        except ApiError as e:
            result, status = {"code": e.code, "message": e.message}, 404 if e.code == "404" else 200
        except Exception as e:  # keep serving; the app sees a JSON error
            result, status = {"code": "500", "message": f"stub error: {e}"}, 500
        if isinstance(result, dict):
            result = (json.dumps(result, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")
        body, ctype = result
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write(f"[stub] {self.address_string()} {fmt % args}\n")
        sys.stderr.flush()

def main():
    global FILES
    ap = argparse.ArgumentParser(description="Local stand-in for the app's servers.")
    ap.add_argument("--bind", default=os.environ.get("STUB_BIND", "127.0.0.1"))
    ap.add_argument("--http-port", type=int, default=int(os.environ.get("STUB_HTTP_PORT", 8099)))
    ap.add_argument("--https-port", type=int, default=int(os.environ.get("STUB_HTTPS_PORT", 443)))
    ap.add_argument("--pem", default=os.environ.get("STUB_PEM", "target/stub/server.pem"),
                    help="certificate + private key (PEM) for both ports")
    a = ap.parse_args()
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    FILES, servers = tempfile.mkdtemp(prefix="stub-files-"), []
    try:
        ctx = None
        if os.path.isfile(a.pem):
            ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            ctx.load_cert_chain(a.pem)
        else:
            print(f"stub server: no HTTPS ({a.pem} missing)", file=sys.stderr, flush=True)
        for port in ([a.http_port, a.https_port] if ctx else [a.http_port]):
            server = ThreadingHTTPServer((a.bind, port), Handler)
            if ctx:
                server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
            servers.append(server)
            print(f"stub server: {'https' if ctx else 'http'}://{a.bind}:{port}", flush=True)
        if len(servers) > 1:
            threading.Thread(target=servers[1].serve_forever, daemon=True).start()
        print("stub server ready", flush=True)
        servers[0].serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        for s in servers:
            s.server_close()
        shutil.rmtree(FILES, ignore_errors=True)

if __name__ == "__main__":
    main()
